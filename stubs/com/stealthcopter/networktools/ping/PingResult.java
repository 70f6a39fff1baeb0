package com.stealthcopter.networktools.ping;

import java.net.InetAddress;

/**
 * Stand-in for AndroidNetworkTools' ping result (see Ping).
 */
public class PingResult {
    private final InetAddress mAddress;
    private final boolean mReachable;
    /**
     * This stub keeps reachability but exposes it only through toString, and has no isReachable()
     * getter.
     */
    private final float mTimeTaken;

    public PingResult(InetAddress address, boolean reachable, float timeTaken) {
        mAddress = address;
        mReachable = reachable;
        mTimeTaken = timeTaken;
    }

    /** Milliseconds. */
    public float getTimeTaken() {
        return mTimeTaken;
    }

    @Override
    public String toString() {
        return "PingResult{" + mAddress + ", reachable=" + mReachable + ", timeTaken=" + mTimeTaken + '}';
    }
}
