package com.elvaren.gamehelper.orm.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Unlike the game table, no unique index covers name and pkg, so duplicate pairs can be stored.
 */
@Entity(tableName = "white_list")
public class WhiteListEntity {

    @PrimaryKey(autoGenerate = true)
    public long uid;

    public String name;

    public String pkg;

    public int launchCnt;

    /**
     * Persisted as the integer 1 or 0; readWhiteList returns only rows stored as 1.
     */
    public boolean selected;

    @NonNull
    @Override
    public String toString() {
        return "WhiteListEntity{" +
                "uid=" + uid +
                ", name='" + name + '\'' +
                ", pkg='" + pkg + '\'' +
                ", launchCnt=" + launchCnt +
                ", selected=" + selected +
                '}';
    }
}
