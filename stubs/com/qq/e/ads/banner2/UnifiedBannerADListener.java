package com.qq.e.ads.banner2;

/**
 * Stand-in for the GDT banner listener (see UnifiedBannerView).
 */
public interface UnifiedBannerADListener {
}
