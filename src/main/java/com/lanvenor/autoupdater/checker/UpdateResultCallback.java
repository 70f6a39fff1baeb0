package com.lanvenor.autoupdater.checker;

import com.lanvenor.autoupdater.version.VersionProfile;

/**
 * What an update run ended with, for its caller.
 */
public interface UpdateResultCallback {
    void foundUpdateAndDontShowIt(VersionProfile profile);

    void foundUpdateAndShowIt(VersionProfile profile);

    void returnError(int errorCode);

    void returnUpToDate();

    void returnUnpublished();
}
