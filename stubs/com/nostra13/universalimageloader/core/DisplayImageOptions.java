package com.nostra13.universalimageloader.core;

/**
 * Stand-in for the image loader's display options (the loader's ImageUtil is no part of the
 * served Universal Image Loader). No option is set anywhere: it is a type only.
 */
public class DisplayImageOptions {
}
