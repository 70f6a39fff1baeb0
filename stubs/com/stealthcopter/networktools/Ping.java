package com.stealthcopter.networktools;

import com.stealthcopter.networktools.ping.PingResult;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Stand-in for AndroidNetworkTools' Ping (not served by Maven Central): times
 * InetAddress.isReachable (ICMP, or TCP port 7 without the privilege) and averages the
 * attempts; the first unreachable attempt ends the run with the time it took.
 */
public class Ping {
    private final InetAddress mAddress;
    private int mTimeOutMillis = 1000;
    private int mTimes = 1;

    private Ping(InetAddress address) {
        mAddress = address;
    }

    public static Ping onAddress(String address) throws UnknownHostException {
        return new Ping(InetAddress.getByName(address));
    }

    public Ping setTimeOutMillis(int timeOutMillis) {
        mTimeOutMillis = timeOutMillis;
        return this;
    }

    public Ping setTimes(int times) {
        mTimes = times;
        return this;
    }

    public PingResult doPing() throws IOException {
        long total = 0;
        for (int i = 0; i < Math.max(mTimes, 1); i++) {
            long start = System.nanoTime();
            boolean reached = mAddress.isReachable(mTimeOutMillis);
            long took = System.nanoTime() - start;
            if (!reached) {
                return new PingResult(mAddress, false, took / 1e6f);
            }
            total += took;
        }
        return new PingResult(mAddress, true, total / 1e6f / Math.max(mTimes, 1));
    }
}
