package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Replacement for LitePal, which is not served: each model class is a table of a real SQLite
 * database (litepal.db), one column a field (String and int as they are, a List as JSON text),
 * with the row id in "id". Only the calls the app makes are here.
 */
public class LitePal {
	private static SQLiteOpenHelper helper;
	private static final Set<Class<?>> tablesMade = new HashSet<>();

	public static void initialize(Context context) {
		tablesMade.clear();
		// The database name and version are fixed here, and the helper makes no tables, unlike
		// LitePal, which takes its name, version and model list from litepal.xml; each table is
		// made on first use in database().
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static FluentQuery where(String... conditions) {
		return new FluentQuery(conditions);
	}

	public static <T> List<T> findAll(Class<T> modelClass) {
		return new FluentQuery(new String[0]).find(modelClass);
	}

	public static int deleteAll(Class<?> modelClass, String... conditions) {
		return database(modelClass).delete(modelClass.getSimpleName(), selection(conditions), selectionArgs(conditions));
	}

	/** The database with the model's table made. For this package and LitePalSupport only. */
	public static SQLiteDatabase database(Class<?> modelClass) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (!tablesMade.add(modelClass)) {
			return db;
		}
		// Only int fields become INTEGER columns and all others TEXT, and a table that already
		// exists is never altered when a model gains fields, whereas LitePal maps more field types
		// and upgrades tables on a version change.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(modelClass.getSimpleName())
				.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(modelClass)) {
			sql.append(", ").append(field.getName()).append(field.getType() == int.class ? " INTEGER" : " TEXT");
		}
		db.execSQL(sql.append(')').toString());
		return db;
	}

	/** The model's fields as column values. For LitePalSupport only. */
	public static ContentValues values(Object model) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(model.getClass())) {
				Object value = field.get(model);
				if (value == null) {
					values.putNull(field.getName());
				} else if (value instanceof List) {
					values.put(field.getName(), new JSONArray((List<?>) value).toString());
				} else {
					values.put(field.getName(), value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	static <T> T read(Cursor cursor, Class<T> modelClass) throws ReflectiveOperationException, JSONException {
		T model = modelClass.getDeclaredConstructor().newInstance();
		for (Field field : columns(modelClass)) {
			int index = cursor.getColumnIndexOrThrow(field.getName());
			if (cursor.isNull(index)) {
				continue;
			}
			if (field.getType() == int.class) {
				field.setInt(model, cursor.getInt(index));
			} else if (field.getType() == List.class) {
				JSONArray array = new JSONArray(cursor.getString(index));
				List<String> list = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					list.add(array.getString(i));
				}
				field.set(model, list);
			} else {
				field.set(model, cursor.getString(index));
			}
		}
		Field id = LitePalSupport.class.getDeclaredField("baseObjId");
		id.setAccessible(true);
		id.setLong(model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
		return model;
	}

	static List<Field> columns(Class<?> modelClass) {
		List<Field> fields = new ArrayList<>();
		for (Field field : modelClass.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	static String selection(String[] conditions) {
		return conditions.length == 0 ? null : conditions[0];
	}

	static String[] selectionArgs(String[] conditions) {
		if (conditions.length <= 1) {
			return null;
		}
		String[] args = new String[conditions.length - 1];
		System.arraycopy(conditions, 1, args, 0, args.length);
		return args;
	}
}
