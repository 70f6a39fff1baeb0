package com.elvaren.gamehelper.orm.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Inserting a second row with the same name and pkg violates this index. SQLite treats NULLs as
 * distinct here, so rows with a null name or pkg are not deduplicated.
 */
@Entity(
        tableName = "game",
        indices =  {@Index(value = {"name", "pkg"}, unique = true)}
)
public class GameEntity {

    @PrimaryKey(autoGenerate = true)
    public long uid;

    public String name;

    public String pkg;

    public int launchCnt;

    public boolean selected;

    @NonNull
    @Override
    public String toString() {
        return "GameEntity{" +
                "uid=" + uid +
                ", name='" + name + '\'' +
                ", pkg='" + pkg + '\'' +
                ", launchCnt=" + launchCnt +
                ", selected=" + selected +
                '}';
    }
}
