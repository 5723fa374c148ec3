/*
 * Replacement of the LitePal library (org.litepal), which no registry here serves; written from this
 * app's calls. Static entry points over Android's own SQLite: one table per model class, created on
 * first use (see crud/ModelTable). Conditions are a where clause with ? followed by its arguments.
 */
package org.litepal;

import android.content.Context;

import org.litepal.crud.ModelTable;

import java.util.List;

public class LitePal {

    /** Opens the database of the app; call once from Application.onCreate. */
    public static void initialize(Context context) {
        ModelTable.init(context);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /** Every row of the model's table, as a mutable list. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery().find(modelClass);
    }

    /** Deletes the rows that match the conditions, or every row without conditions; returns the count. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        FluentQuery query = new FluentQuery(conditions);
        return ModelTable.open(modelClass).delete(ModelTable.name(modelClass), query.clause(), query.args());
    }

    public static int delete(Class<?> modelClass, long id) {
        return deleteAll(modelClass, "id = ?", String.valueOf(id));
    }
}
