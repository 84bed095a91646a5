/*
 * Room queries over the History table. They read all rows or those of one type, fetch the newest
 * row, and look up one row by matching fields. The rest insert, update or delete rows singly, by
 * id or by type.
 */
package com.lordevo.barcodescanner.qrcodereader.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface HistoryDao {
    @Query("SELECT * FROM History")
    List<History> getAll();

    @Query("SELECT * FROM History where type = :type")
    List<History> getAllByType(int type);

    @Query("SELECT * FROM History ORDER BY id DESC LIMIT 1")
    History getLastInsertedData();

    /**
     * LIKE makes % and _ inside the arguments act as wildcards and matches ASCII letters
     * regardless of case. LIMIT 1 returns the first matching row, or null when none match.
     */
    @Query("SELECT * FROM History WHERE categoryName LIKE :categoryName AND dateTime LIKE :dateTime AND content LIKE :content LIMIT 1")
    History searchHistory(String categoryName, String dateTime, String content);

    @Query("SELECT * FROM History WHERE id IN (:historyIds)")
    List<History> loadAllByIds(int[] historyIds);

    @Insert
    void insertAll(History... histories);

    @Insert
    void insert(History history);

    @Delete
    void delete(History history);

    @Query("DELETE FROM History WHERE id = :id")
    void deleteHistoryById(int id);

    /**
     * With REPLACE, a conflicting row is replaced instead of the update failing.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(History history);

    @Query("DELETE FROM History where type = :type")
    void deleteAllHistory(int type);
}
