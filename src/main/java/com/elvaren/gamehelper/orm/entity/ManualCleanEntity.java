package com.elvaren.gamehelper.orm.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Two records with the same timeStamp value violate the unique index.
 */
@Entity(
        tableName = "manual_clean",
        indices =  {@Index(value = {"timeStamp"}, unique = true)}
)
public class ManualCleanEntity {

    @PrimaryKey(autoGenerate = true)
    public long uid;

    public long timeStamp;

    // Stored exactly as assigned; nothing in this class derives it from timeStamp.
    public String formattedDate;

    @NonNull
    @Override
    public String toString() {
        return "ManualCleanEntity{" +
                "uid=" + uid +
                ", timeStamp=" + timeStamp +
                ", formattedDate='" + formattedDate + '\'' +
                '}';
    }
}
