/*
 * Replacement of the LitePal library (org.litepal), which no registry here serves; written from this
 * app's calls. Base class of the stored models: save() inserts a new object and writes its row id
 * back, or updates every column of a saved one; delete() removes its row.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.LitePal;

public class LitePalSupport {
    /** Row id of a saved object; 0 while it is not saved. */
    long baseObjId;

    /** Returns false, without throwing, when the row can't be written (e.g. a unique value taken). */
    public boolean save() {
        try {
            SQLiteDatabase db = ModelTable.open(getClass());
            String table = ModelTable.name(getClass());
            ContentValues values = ModelTable.values(this);
            if (baseObjId > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
                return true;
            }
            ModelTable.setId(this, db.insertOrThrow(table, null, values));
            return true;
        } catch (Exception e) {
            Log.w("LitePal", "save of " + getClass().getSimpleName() + " failed", e);
            return false;
        }
    }

    /** Deletes this object's row; returns the count, 0 when it was never saved. */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int count = LitePal.delete(getClass(), baseObjId);
        baseObjId = 0;
        return count;
    }
}
