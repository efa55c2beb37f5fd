package org.litepal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for LitePal's query (LitePal is not served): conditions as "column = ?" with their
 * values, an optional limit, rows in the order they were stored.
 */
public class FluentQuery {
	private final String[] conditions;
	private String limit;

	FluentQuery(String[] conditions) {
		this.conditions = conditions;
	}

	public FluentQuery limit(int value) {
		limit = String.valueOf(value);
		return this;
	}

	public <T> List<T> find(Class<T> modelClass) {
		List<T> models = new ArrayList<>();
		try (Cursor cursor = LitePal.database(modelClass).query(modelClass.getSimpleName(), null,
				LitePal.selection(conditions), LitePal.selectionArgs(conditions), null, null, "id", limit)) {
			while (cursor.moveToNext()) {
				models.add(LitePal.read(cursor, modelClass));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return models;
	}
}
