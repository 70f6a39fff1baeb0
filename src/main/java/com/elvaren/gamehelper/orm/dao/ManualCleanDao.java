/*
 * Room access to manual_clean records. insert replaces a conflicting row and returns its row id.
 * queryDate matches formattedDate exactly, so the argument must use the same format as the stored
 * rows.
 */
package com.elvaren.gamehelper.orm.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.elvaren.gamehelper.orm.entity.ManualCleanEntity;

import java.util.List;

@Dao
public interface ManualCleanDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(ManualCleanEntity manualCleanEntity);

    /**
     * Rows of one day, formatted with GlobalConstants.MANUAL_CLEAN_DATE_FORMAT.
     */
    @Query("SELECT * FROM manual_clean WHERE formattedDate == :formattedDate")
    List<ManualCleanEntity> queryDate(String formattedDate);
}
