/*
 * Sets up the app's SQLite helper. It passes the base class a database name, schema version 3 and
 * a cursor factory that logs each query. It also lists, through getRegisters, the three entity
 * classes handed to the base class.
 */
package com.ralnevel.app.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.support.annotation.NonNull;

import com.dorlator.framework.common.BaseSQLiteOpenHelper;
import com.dorlator.framework.utils.LogUtils;
import com.ralnevel.app.view.doctor.bean.DeptSubCatEntity;
import com.ralnevel.app.view.localdata.bean.CommonEntity;
import com.ralnevel.app.view.localdata.bean.SubCityEntity;

public class QJSQLiteOpenHelper extends BaseSQLiteOpenHelper {

    public static final String TAG = "QJSQLiteOpenHelper";

    /**
     * Passed to the base constructor as the schema version.
     */
    private static final int DATABASE_VERSION = 3;

    public QJSQLiteOpenHelper(Context context, String name) {
        // CursorFactory that logs every query
        super(context, name, new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase sqLiteDatabase, SQLiteCursorDriver sqLiteCursorDriver, String s, SQLiteQuery sqLiteQuery) {
                LogUtils.d(TAG, "Query: " + sqLiteQuery);
                // Builds the same SQLiteCursor that the default factory would, so logging the
                // query is the only added behaviour.
                return new SQLiteCursor(sqLiteDatabase, sqLiteCursorDriver, s, sqLiteQuery);
            }
        }, DATABASE_VERSION);
    }

    @NonNull
    @Override
    protected Class[] getRegisters() {
        return new Class[]{SubCityEntity.class, CommonEntity.class, DeptSubCatEntity.class};
    }
}
