package com.elvaren.gamehelper.orm.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.elvaren.gamehelper.orm.dao.GameDao;
import com.elvaren.gamehelper.orm.dao.ManualCleanDao;
import com.elvaren.gamehelper.orm.dao.WhiteListDao;
import com.elvaren.gamehelper.orm.entity.ManualCleanEntity;
import com.elvaren.gamehelper.orm.entity.WhiteListEntity;

/**
 * Version 1 with no exported schema. Changing entity columns needs a version bump and a migration,
 * or Room won't open the existing database file.
 */
@Database(
        entities = {WhiteListEntity.class, ManualCleanEntity.class},
        version = 1,
        exportSchema = false
)
public abstract class AppDataBase extends RoomDatabase {

    public abstract WhiteListDao whiteListDao();
    public abstract ManualCleanDao manualCleanDao();

    public abstract GameDao gameDao();

    public static final String DB_NAME = "game_helper_db";

}
