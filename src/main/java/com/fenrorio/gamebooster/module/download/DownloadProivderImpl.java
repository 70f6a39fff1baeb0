/*
 * Supplies the download library with a null download profile and a fixed receiver provider name
 * string.
 */
package com.fenrorio.gamebooster.module.download;

import com.download.core.DownloadProfile;
import com.download.core.DownloadProviderBase;

public class DownloadProivderImpl extends DownloadProviderBase {

    @Override
    public DownloadProfile getDownloadProfile() {
        return null;
    }

    @Override
    public String getReceiverProviderName() {
        return "com.elvaren.gamehelper.downloader.provider";
    }
}
