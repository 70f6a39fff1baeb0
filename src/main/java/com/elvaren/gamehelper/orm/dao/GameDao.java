/*
 * Room access to the game table. insert replaces a row that conflicts and returns its row id. The
 * reads select rows by the selected flag, by name together with package, or by uid.
 */
package com.elvaren.gamehelper.orm.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.elvaren.gamehelper.orm.entity.GameEntity;

import java.util.List;

@Dao
public interface GameDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(GameEntity gameEntity);

    /**
     * Returns the number of rows changed; this is 0 when no row has the entity's key.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(GameEntity gameEntity);

    /**
     * Returns an empty list when no row is selected.
     */
    @Query("SELECT * FROM game WHERE selected == 1")
    List<GameEntity> readSelected();

    /**
     * Returns null when no row matches both name and pkg.
     */
    @Query("SELECT * FROM game WHERE name == :name AND pkg = :pkg LIMIT 1")
    GameEntity readByName(String name, String pkg);

    /**
     * Returns null when no row has this uid.
     */
    @Query("SELECT * FROM game WHERE uid == :uid LIMIT 1")
    GameEntity readById(long uid);
}
