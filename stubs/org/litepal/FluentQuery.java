/*
 * Replacement of the LitePal library (org.litepal), which no registry here serves; written from this
 * app's calls. The query that LitePal.where(...) returns: conditions[0] is the where clause, the rest
 * are its ? arguments, passed to SQLite as given.
 */
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.ModelTable;

import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String... conditions) {
        this.conditions = conditions;
    }

    String clause() {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    String[] args() {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** The matching rows as new model objects, in a mutable list (empty when none match). */
    public <T> List<T> find(Class<T> modelClass) {
        Cursor cursor = ModelTable.open(modelClass).query(ModelTable.name(modelClass), null, clause(), args(), null, null, null);
        try {
            return ModelTable.read(cursor, modelClass);
        } finally {
            cursor.close();
        }
    }
}
