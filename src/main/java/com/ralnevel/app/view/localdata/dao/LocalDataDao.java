/*
 * Reads provinces and cities from a SQLite database and fills it from a bundled JSON asset
 * whenever a read finds the province table empty. Each read goes through database(). Under a
 * class-wide lock, database() opens a helper shared by all instances, reopens it when an instance
 * with a different context calls, and checks the table. Provinces are returned as SubCityEntity,
 * with the name held in city.
 */
package com.ralnevel.app.view.localdata.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dorlator.framework.common.BaseSQLiteOpenHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnevel.app.common.QJSQLiteOpenHelper;
import com.ralnevel.app.view.localdata.bean.CommonEntity;
import com.ralnevel.app.view.localdata.bean.SubCityEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Provinces and cities from the local database. The tables are filled on first use from the
 * data file shipped in assets ({"city":[{"id", "state", "subCity":[{"id", "city"}]}]}).
 */
public class LocalDataDao {

	public static final String DB_NAME = "localdata.db";
	public static final String DATA_FILE = "localdata.json";

	/**
	 * Table names are derived from the entity classes by BaseSQLiteOpenHelper.tableName, so these
	 * names must match the tables the helper creates.
	 */
	private static final String PROVINCES = BaseSQLiteOpenHelper.tableName(CommonEntity.class);
	private static final String CITIES = BaseSQLiteOpenHelper.tableName(SubCityEntity.class);

	private static QJSQLiteOpenHelper helper;
	/**
	 * Remembers which context opened helper, so database() can tell when another context needs a
	 * new helper.
	 */
	private static Context helperContext;

	private final Context context;

	private LocalDataDao(Context context) {
		// The application context, when there is one, outlives any activity, so the static helper
		// built from it does not keep a finished screen alive.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static LocalDataDao newInstance(Context context) {
		return new LocalDataDao(context);
	}

	/** The provinces in id order, each as id and name (getCity()). */
	public List<SubCityEntity> getProvinces() {
		List<SubCityEntity> list = new ArrayList<SubCityEntity>();
		// database() runs first, so the first read may also parse the asset and fill both tables.
		// The finally block closes the cursor even if a read throws.
		Cursor cursor = database().rawQuery("SELECT id, name FROM " + PROVINCES + " ORDER BY id", null);
		try {
			while (cursor.moveToNext()) {
				list.add(new SubCityEntity(cursor.getInt(0), cursor.getString(1)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** The cities of the province provinceId in id order. */
	public List<SubCityEntity> getSubCitys(int provinceId) {
		List<SubCityEntity> list = new ArrayList<SubCityEntity>();
		// The id is bound as a text parameter, so province 5 is matched as "5" against stateId.
		Cursor cursor = database().rawQuery("SELECT id, city FROM " + CITIES + " WHERE stateId = ? ORDER BY id",
				new String[] { String.valueOf(provinceId) });
		try {
			while (cursor.moveToNext()) {
				list.add(new SubCityEntity(cursor.getInt(0), cursor.getString(1)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** The database, filled from the data file when its province table is empty. */
	private SQLiteDatabase database() {
		synchronized (LocalDataDao.class) {
			// getApplicationContext returns one object for a whole process, so the helper is
			// normally built once. A different context closes the old helper and opens a new one.
			if (helper == null || helperContext != context) {
				if (helper != null) {
					helper.close();
				}
				helper = new QJSQLiteOpenHelper(context, DB_NAME);
				helperContext = context;
			}
			SQLiteDatabase db = helper.getWritableDatabase();
			// A fill that threw was rolled back and left the table empty, so the next call tries
			// again.
			if (DatabaseUtils.queryNumEntries(db, PROVINCES) == 0) {
				fill(db);
			}
			return db;
		}
	}

	private void fill(SQLiteDatabase db) {
		JsonObject data;
		// Parsing finishes before the transaction starts. A read failure becomes an unchecked
		// IllegalStateException and leaves the database untouched.
		try (InputStream in = context.getAssets().open(DATA_FILE);
				Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read assets/" + DATA_FILE, e);
		}
		// All inserts commit together or not at all. A missing key or a value of the wrong type
		// throws inside the loop, and the finally block then rolls back every row.
		db.beginTransaction();
		try {
			// The city table is cleared first, so the refill starts from an empty city table even
			// if it held rows while the province table was empty.
			db.delete(CITIES, null, null);
			for (JsonElement p : data.getAsJsonArray("city")) {
				JsonObject province = p.getAsJsonObject();
				// The JSON id becomes the province row id and the stateId of each of its cities,
				// which is what getSubCitys filters on.
				int provinceId = province.get("id").getAsInt();
				ContentValues values = new ContentValues();
				values.put("id", provinceId);
				values.put("name", province.get("state").getAsString());
				db.insert(PROVINCES, null, values);
				for (JsonElement c : province.getAsJsonArray("subCity")) {
					JsonObject city = c.getAsJsonObject();
					ContentValues cityValues = new ContentValues();
					cityValues.put("id", city.get("id").getAsInt());
					cityValues.put("city", city.get("city").getAsString());
					cityValues.put("stateId", provinceId);
					db.insert(CITIES, null, cityValues);
				}
			}
			// Without this mark, endTransaction rolls back every insert made above.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
