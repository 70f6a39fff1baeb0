package com.lanvenor.autoupdater.checker;

import com.lanvenor.autoupdater.version.VersionProfile;

/**
 * The result of a version check (on the main thread).
 */
public interface UpdateCheckCallback {
    void unpublished();

    void error(int errorCode);

    void versionUpToDate();

    void versionReady(VersionProfile profile);
}
