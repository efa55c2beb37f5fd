package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

/**
 * Replacement for LitePal's model base class (LitePal is not served): save() stores or updates
 * this object's row, delete() removes it.
 */
public class LitePalSupport {
	// 0 until the row is stored
	private long baseObjId;

	public boolean save() {
		ContentValues values = LitePal.values(this);
		if (baseObjId > 0) {
			return LitePal.database(getClass()).update(getClass().getSimpleName(), values, "id = ?",
					new String[]{String.valueOf(baseObjId)}) == 1;
		}
		baseObjId = LitePal.database(getClass()).insert(getClass().getSimpleName(), null, values);
		return baseObjId > 0;
	}

	public int delete() {
		if (baseObjId <= 0) {
			return 0;
		}
		int rows = LitePal.database(getClass()).delete(getClass().getSimpleName(), "id = ?",
				new String[]{String.valueOf(baseObjId)});
		baseObjId = 0;
		return rows;
	}
}
