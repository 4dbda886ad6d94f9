package com.peltatix.playpiano.kinds.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Opens the SQLite file playpiano.db at schema version 1 through ORMLite. It creates the
 * OnlineData and DataPath tables when the file is first made. On a version upgrade it drops both
 * tables and recreates them empty.
 */
public class OrmLiteOpenHelper extends OrmLiteSqliteOpenHelper {

    public OrmLiteOpenHelper(Context context) {
        super(context, "playpiano.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, OnlineData.class);
            TableUtils.createTable(connectionSource, DataPath.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors, so a missing table does not stop the drop of the other
            // one.
            TableUtils.dropTable(connectionSource, OnlineData.class, true);
            TableUtils.dropTable(connectionSource, DataPath.class, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Runs after both drops so the new tables start without any of the old rows.
        onCreate(database, connectionSource);
    }
}
