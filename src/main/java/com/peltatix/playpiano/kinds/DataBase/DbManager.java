/*
 * Keeps one process-wide instance that reads, inserts and deletes rows of the OnlineData and
 * DataPath tables through an OrmLite open helper. newInstance builds the instance on its first
 * call and stores the context and helper in static fields that every later call shares. Each
 * operation asks the helper for that entity's Dao and runs one query. The query-all methods pass
 * SQLException on to the caller, while add and delete catch it and print the stack trace.
 */
package com.peltatix.playpiano.kinds.DataBase;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class DbManager {
    private static Context context;
    private static OrmLiteSqliteOpenHelper helper;
    private static DbManager manager;

    /**
     * Private, so the only way in is newInstance; the helper comes from OpenHelperManager with
     * OrmLiteOpenHelper as the helper class.
     */
    private DbManager(Context context) {
        DbManager.context = context;
        helper = OpenHelperManager.getHelper(context, OrmLiteOpenHelper.class);
    }

    /**
     * Only the first caller's context is used; later calls get the same instance and their context
     * argument is ignored.
     */
    public static DbManager newInstance(Context context) {
        if (manager == null) {
            manager = new DbManager(context);
        }
        return manager;
    }

    /**
     * Returns every stored row, or an empty list when the table has none.
     */
    public List<OnlineData> getAllOnlineData() throws SQLException {
        Dao<OnlineData, Integer> dao = helper.getDao(OnlineData.class);
        return dao.queryForAll();
    }

    /**
     * A failed insert is only printed, so the caller cannot tell it failed.
     */
    public void addOnlineData(OnlineData onlineData) {
        try {
            Dao<OnlineData, Integer> dao = helper.getDao(OnlineData.class);
            dao.create(onlineData);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row whose "m_id" column equals the argument and returns how many went; 0 means
     * none matched or the delete threw.
     */
    public int delOnlineData(int m_id) {
        int i = 0;
        try {
            Dao<OnlineData, Integer> dao = helper.getDao(OnlineData.class);
            DeleteBuilder<OnlineData, Integer> deleteBuilder = dao.deleteBuilder();
            // The string must match the column name that OnlineData maps, or the query fails and
            // the method returns 0.
            deleteBuilder.where().eq("m_id", m_id);
            i = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return i;
    }

    public List<DataPath> getAllDataPath() throws SQLException {
        Dao<DataPath, Integer> dao = helper.getDao(DataPath.class);
        return dao.queryForAll();
    }

    public void addDataPath(DataPath dataPath) {
        try {
            Dao<DataPath, Integer> dao = helper.getDao(DataPath.class);
            dao.create(dataPath);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as delOnlineData, matching on the "path_Id" column of DataPath.
     */
    public int delDataPath(int path_Id) {
        int i = 0;
        try {
            Dao<DataPath, Integer> dao = helper.getDao(DataPath.class);
            DeleteBuilder<DataPath, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("path_Id", path_Id);
            i = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return i;
    }
}
