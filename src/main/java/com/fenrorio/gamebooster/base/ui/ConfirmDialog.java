/*
 * Dialog built from one fixed layout that has a title, a body frame and two buttons. The body
 * holds either the layout's message view or a caller's view, and switching between them swaps the
 * frame's only child. Buttons stay as the layout shows them until setNegativeButton or
 * setPositiveButton makes one visible and gives it a label. Every button click then runs its
 * optional listener and dismisses the dialog.
 */
package com.fenrorio.gamebooster.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrorio.gamebooster.R;

/**
 * Dialog with a title, a message (or any content view) and two buttons; a button runs its
 * listener (if any), then closes the dialog.
 */
public class ConfirmDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout content;
    private final Button negativeButton;
    private final Button positiveButton;

    public ConfirmDialog(Context context) {
        super(context);
        // The window title is removed, and this must happen before any content is set, or the
        // window rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // super is called because this class's own setContentView only replaces the body frame,
        // which does not exist yet at this point.
        super.setContentView(R.layout.confirm_dialog);
        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.dialog_message);
        content = findViewById(R.id.dialog_content);
        negativeButton = findViewById(R.id.dialog_negative);
        positiveButton = findViewById(R.id.dialog_positive);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The window title is removed, so setTitle writes into the layout's own title view
        // instead.
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getString(messageId));
    }

    public void setMessage(String message) {
        // Clearing the frame detaches whatever view is in it, including messageView itself.
        // messageView then has no parent and can be added back.
        content.removeAllViews();
        content.addView(messageView);
        messageView.setText(message);
    }

    /** Puts the view in the body, in place of the message; the buttons stay. */
    @Override
    public void setContentView(View view) {
        // This also detaches messageView. A later setMessage puts it back in place of the view.
        content.removeAllViews();
        content.addView(view);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        setButton(negativeButton, textId, listener);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        setButton(positiveButton, textId, listener);
    }

    public void hidePositiveButton() {
        positiveButton.setVisibility(View.GONE);
    }

    private void setButton(Button button, int textId, final View.OnClickListener listener) {
        // Showing the button here undoes an earlier hidePositiveButton.
        button.setVisibility(View.VISIBLE);
        button.setText(textId);
        // Each call replaces the button's previous listener.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            // Runs after the listener, even when the listener is null, so every click closes the
            // dialog.
            dismiss();
        });
    }
}
