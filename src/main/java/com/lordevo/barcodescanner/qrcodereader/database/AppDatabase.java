/*
 * Room database at version 1, stored in the file QRScannerDB, holding the History table. It is
 * reached through one shared instance that getInstance builds on its first call and returns
 * afterwards, and historyDao gives the queries.
 */
package com.lordevo.barcodescanner.qrcodereader.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {History.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {
    public abstract HistoryDao historyDao();

    private static AppDatabase appDB;

    // Only the first call's context is used to build the database; later calls ignore their
    // argument.
    public static AppDatabase getInstance(Context _context) {
        if (appDB == null) {
            appDB = Room
                    .databaseBuilder(_context, AppDatabase.class, "QRScannerDB")
                    .build();
        }

        return appDB;
    }

}
