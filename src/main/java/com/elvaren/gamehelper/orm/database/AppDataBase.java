/*
 * Declares the Room database whose white_list, manual_clean and game tables come from the three
 * entity classes. It exposes one DAO per table; Room generates the two abstract accessors.
 */
package com.elvaren.gamehelper.orm.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.elvaren.gamehelper.orm.dao.GameDao;
import com.elvaren.gamehelper.orm.dao.ManualCleanDao;
import com.elvaren.gamehelper.orm.dao.WhiteListDao;
import com.elvaren.gamehelper.orm.dao.WhiteListDao_Impl;
import com.elvaren.gamehelper.orm.entity.GameEntity;
import com.elvaren.gamehelper.orm.entity.ManualCleanEntity;
import com.elvaren.gamehelper.orm.entity.WhiteListEntity;

@Database(
        entities = {WhiteListEntity.class, ManualCleanEntity.class, GameEntity.class},
        version = 1,
        exportSchema = false
)
public abstract class AppDataBase extends RoomDatabase {

    // the hand-written WhiteListDao_Impl; an abstract accessor would make Room generate a second one
    public WhiteListDao whiteListDao() {
        // Each call builds a new WhiteListDao_Impl, which also rebuilds its two statement
        // adapters.
        return new WhiteListDao_Impl(this);
    }

    public abstract ManualCleanDao manualCleanDao();

    public abstract GameDao gameDao();

    public static final String DB_NAME = "game_helper_db";

}
