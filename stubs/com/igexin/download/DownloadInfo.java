package com.igexin.download;

/**
 * Stand-in for the Getui push SDK's copy of one download row (see {@link DownloadProvider} for the
 * columns), with the rules of when it may run.
 */
public class DownloadInfo {
    public int mId;
    public String mUri;
    public boolean mNoIntegrity;
    public String mHint;
    public String mFileName;
    public String mMimeType;
    public int mDestination;
    public int mVisibility;
    /** 1 = paused by the user */
    public int mControl;
    public volatile int mStatus;
    public int mNumFailed;
    /** seconds the server asked to wait before a retry */
    public int mRetryAfter;
    public int mRedirectCount;
    public long mLastMod;
    public long mCreateMod;
    public String mExtras;
    public String mCookies;
    public String mUserAgent;
    public String mReferer;
    public int mTotalBytes;
    public int mCurrentBytes;
    public String mETag;
    /** "wifi": only over Wi-Fi */
    public String mData9;
    public volatile boolean mHasActiveThread;
    public boolean mNotice;
    public boolean mMediaScanned;

    public DownloadInfo(int id, String uri, boolean noIntegrity, String hint, String fileName, String mimeType,
                        int destination, int visibility, int control, int status, int numFailed, int retryAfter,
                        int redirectCount, long lastMod, long createMod, String extras, String cookies,
                        String userAgent, String referer, int totalBytes, int currentBytes, String eTag,
                        String data1, String data2, String data3, String data4, String data5, String data6,
                        String data7, String data8, String data9, long data10, int isWebIcon, boolean scanned) {
        mId = id;
        mUri = uri;
        mNoIntegrity = noIntegrity;
        mHint = hint;
        mFileName = fileName;
        mMimeType = mimeType;
        mDestination = destination;
        mVisibility = visibility;
        mControl = control;
        mStatus = status;
        mNumFailed = numFailed;
        mRetryAfter = retryAfter;
        mRedirectCount = redirectCount;
        mLastMod = lastMod;
        mCreateMod = createMod;
        mExtras = extras;
        mCookies = cookies;
        mUserAgent = userAgent;
        mReferer = referer;
        mTotalBytes = totalBytes;
        mCurrentBytes = currentBytes;
        mETag = eTag;
        mData9 = data9;
        mMediaScanned = scanned;
    }

    /** when a failed download may try again: after the server's wait, else 30 s per failure */
    public long restartTime() {
        return mLastMod + (mRetryAfter > 0 ? mRetryAfter * 1000L : 30_000L * mNumFailed);
    }

    public boolean canUseNetwork(boolean online, boolean roaming) {
        return online && !roaming;
    }

    /** a row met for the first time: pending, left running by an earlier process, or due to retry */
    public boolean isReadyToStart(long now) {
        return mControl != 1 && (mStatus == 192 || isReadyToRestart(now));
    }

    /** a known row: pending again, or due to retry */
    public boolean isReadyToRestart(long now) {
        return mControl != 1 && (mStatus == 0 || mStatus == 190 || mStatus == 193 && restartTime() <= now);
    }

    /** visibility 1: a finished download stays in the notifications */
    public boolean hasCompletionNotification() {
        return Downloads.isStatusCompleted(mStatus) && mVisibility == 1;
    }
}
