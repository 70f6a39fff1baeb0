/*
 * Shows a feedback thread held by com.umeng.fb objects as a list, with an input box, a send button
 * and pull-to-refresh. onCreate wires the views, takes mConversation from mAgent.b(), attaches
 * FeedbackAdapter and calls loadReplies. The adapter reads mConversation.a() afresh on every call
 * and keeps no copy. For that reason the send click, the refresh gesture and the loadReplies
 * callback each post to mHandler, whose notifyDataSetChanged redraws the list from whatever
 * mConversation.a() then returns.
 */
package com.fenrorio.gamebooster;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrorio.gamebooster.view.TitleBar;
import com.umeng.a.b_2;

import java.util.List;

public class FeedbackActivity extends Activity implements View.OnClickListener {

    private ListView mReplyList;
    private ImageView mSendButton;
    private EditText mInput;
    private FeedbackAdapter mAdapter;
    private com.umeng.fb.a_2 mAgent;
    private com.umeng.fb.f.a_2 mConversation;
    private Context mContext;
    private SwipeRefreshLayout mRefreshLayout;
    private TitleBar mTitleBar;
    private ImageView mBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.umeng_fb_activity_conversation);
        mContext = this;

        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.feedback_title);
        mBackButton = mTitleBar.showLeftButton(View.VISIBLE);
        mBackButton.setOnClickListener(this);

        // initViews is what assigns mReplyList, so it must run before setAdapter below. Its
        // listeners use mConversation, which is set before onCreate returns and so before any
        // click or refresh is delivered.
        initViews();
        mAgent = new com.umeng.fb.a_2(this);
        mConversation = mAgent.b();
        mAdapter = new FeedbackAdapter();
        mReplyList.setAdapter(mAdapter);
        b_2.a(this, "feedback");

        loadReplies();
        onSetupComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        b_2.b(this);
        b_2.a("FeedbackActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        b_2.a(this);
        b_2.b("FeedbackActivity");
    }

    private void onSetupComplete() {
    }

    private void initViews() {
        mReplyList = findViewById(R.id.fb_reply_list);
        mSendButton = findViewById(R.id.fb_send_btn);
        mInput = findViewById(R.id.fb_send_content);
        mRefreshLayout = findViewById(R.id.fb_reply_refresh);

        mRefreshLayout.setColorSchemeResources(R.color.common_blue, R.color.common_green, R.color.common_blue_light);

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the field is cleared, and the field is cleared even when
                // it is empty. TextUtils.isEmpty only rejects zero length, so a string of spaces
                // still reaches mConversation.a(content).
                String content = mInput.getText().toString();
                mInput.getEditableText().clear();
                if (!TextUtils.isEmpty(content)) {
                    mConversation.a(content);
                    mHandler.sendMessage(new Message());
                    loadReplies();
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadReplies();
            }
        });
    }

    private void loadReplies() {
        mConversation.a(
                new com.umeng.fb.b_2
                        () {

                    @Override
                    public void a(List<com.umeng.fb.f.b_2> replies) {
                    }

                    @Override
                    public void b(List<com.umeng.fb.f.b_2> replies) {
                        // The callback's a() does nothing. b() always stops the refresh spinner,
                        // and a null or empty list skips the redraw and the scroll.
                        mRefreshLayout.setRefreshing(false);
                        if (replies != null && replies.size() >= 1) {
                            mHandler.sendMessage(new Message());
                            // Row 0 is the fixed default reply, so the last row index equals the
                            // entry count: with 3 entries the adapter has rows 0 to 3, and
                            // setSelection(3) shows the last one.
                            mReplyList.setSelection(mConversation.a().size());
                        }
                    }
                });
    }

    /**
     * Row 0 is a fixed header showing R.string.default_reply, and row n (n of 1 or more) shows
     * entry n − 1 of mConversation.a(). This is why the count is size + 1 and position 0 has a
     * null item.
     */
    class FeedbackAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mConversation.a().size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? null : mConversation.a().get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // The header and entries whose c equals "dev_reply" share type 0 because getView
            // inflates fb_custom_item for both; other entries are type 1 with fb_custom_replyitem.
            // ListView only hands back a convertView of the same type, so a recycled view already
            // has the matching layout.
            if (position == 0) return 0;
            if ("dev_reply".equals(mConversation.a().get(position - 1).c))
                return 0;
            else
                return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (position == 0) {
                ReplyViewHolder holder;
                if (convertView == null) {
                    // Both layouts must contain R.id.fb_reply_item, since one holder class serves
                    // them both.
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.fb_custom_item, null);
                    holder = new ReplyViewHolder();
                    holder.text = convertView
                            .findViewById(R.id.fb_reply_item);
                    convertView.setTag(holder);
                } else {
                    holder = (ReplyViewHolder) convertView.getTag();
                }
                holder.text.setText(R.string.default_reply);
            } else {
                com.umeng.fb.f.b_2 r = mConversation.a().get(position - 1);
                ReplyViewHolder holder;
                if (convertView == null) {
                    if ("dev_reply".equals(r.c))
                        convertView = LayoutInflater.from(mContext).inflate(
                                R.layout.fb_custom_item, null);
                    else
                        convertView = LayoutInflater.from(mContext).inflate(
                                R.layout.fb_custom_replyitem, null);
                    holder = new ReplyViewHolder();
                    holder.text = convertView
                            .findViewById(R.id.fb_reply_item);
                    convertView.setTag(holder);
                } else {
                    holder = (ReplyViewHolder) convertView.getTag();
                }
                holder.text.setText(r.a);
            }
            return convertView;
        }

        class ReplyViewHolder {
            TextView text;
        }
    }

    /**
     * Created without a Looper, the Handler binds to the thread that constructs the activity.
     * notifyDataSetChanged therefore runs there whichever thread sent the message, and the message
     * content is ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mAdapter.notifyDataSetChanged();
        }

    };

    @Override
    public void onClick(View v) {
        if (v == mBackButton) {
            finish();
        }
    }


}
