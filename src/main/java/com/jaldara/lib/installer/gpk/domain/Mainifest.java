package com.jaldara.lib.installer.gpk.domain;

/**
 * The attributes of a .gpk package (an apk with its data pack). This program installs .apk files
 * only, so none is ever read.
 */
public class Mainifest {
}
