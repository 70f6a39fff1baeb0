/*
 * Empty abstract base for repositories; it declares only a private log tag.
 */
package com.elvaren.gamehelper.base;

public abstract class BaseRepository {
    private static final String TAG = "BaseModel";
}
