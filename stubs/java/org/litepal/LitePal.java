// Stand-in for LitePal (org.litepal), an SQLite ORM that no Maven registry serves.
// A small working store written from the app's calls: one table per model class, named after the
// class, with an "id INTEGER PRIMARY KEY AUTOINCREMENT" column and one column per instance field of a
// simple type (fields marked @Column(ignore = true) are left out). Missing columns are added when a
// model gains fields. All values go to SQLite as parameters.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LitePal {
    private static final String DB_NAME = "litepal.db";
    private static Context appContext;
    private static SQLiteOpenHelper helper;
    private static final Map<Class<?>, Table> TABLES = new HashMap<>();

    /**
     * Remembers the application context; the database is opened on first use. Another application
     * (a new one in the same JVM, as each Robolectric test has) opens its own database.
     */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) app = context;
        if (app != appContext && helper != null) {
            helper.close();
            helper = null;
            TABLES.clear();
        }
        appContext = app;
    }

    public static FluentQuery where(String... conditions) { return new FluentQuery().where(conditions); }

    public static FluentQuery order(String column) { return new FluentQuery().order(column); }

    public static FluentQuery limit(int value) { return new FluentQuery().limit(value); }

    public static FluentQuery offset(int value) { return new FluentQuery().offset(value); }

    public static synchronized int count(Class<?> modelClass) {
        Table t = table(modelClass);
        try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + q(t.name), null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public static synchronized int update(Class<?> modelClass, ContentValues values, long id) {
        Table t = table(modelClass);
        return db().update(q(t.name), quoted(values), "id = ?", new String[]{String.valueOf(id)});
    }

    public static synchronized int delete(Class<?> modelClass, long id) {
        Table t = table(modelClass);
        return db().delete(q(t.name), "id = ?", new String[]{String.valueOf(id)});
    }

    /** Deletes the rows matching conditions (a WHERE clause with ? marks, then its values), or all rows. */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        Table t = table(modelClass);
        String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
        return db().delete(q(t.name), where, args(conditions));
    }

    // ---- used by LitePalSupport and FluentQuery ----

    /** Inserts the model, or updates its row when its id names a stored one; the new id goes into the model. */
    public static synchronized boolean saveModel(LitePalSupport model) {
        Table t = table(model.getClass());
        ContentValues values = quoted(t.values(model));
        long id = t.id(model);
        SQLiteDatabase db = db();
        if (id > 0 && exists(t, id)) {
            return db.update(q(t.name), values, "id = ?", new String[]{String.valueOf(id)}) > 0;
        }
        long newId = db.insert(q(t.name), null, values);
        if (newId == -1) return false;
        t.setId(model, newId);
        return true;
    }

    public static synchronized int updateModel(LitePalSupport model, long id) {
        Table t = table(model.getClass());
        return db().update(q(t.name), quoted(t.values(model)), "id = ?", new String[]{String.valueOf(id)});
    }

    public static synchronized long idOf(LitePalSupport model) {
        return table(model.getClass()).id(model);
    }

    static synchronized <T> List<T> query(Class<T> modelClass, String[] where, String order, Integer limit, Integer offset) {
        Table t = table(modelClass);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(q(t.name));
        if (where != null && where.length > 0 && where[0] != null && !where[0].isEmpty()) {
            sql.append(" WHERE ").append(where[0]);
        }
        if (order != null && !order.isEmpty()) sql.append(" ORDER BY ").append(order);
        if (limit != null || offset != null) {
            sql.append(" LIMIT ").append(limit != null ? limit : -1);
            if (offset != null) sql.append(" OFFSET ").append(offset);
        }
        List<T> result = new ArrayList<>();
        try (Cursor c = db().rawQuery(sql.toString(), args(where))) {
            while (c.moveToNext()) {
                T model = newInstance(modelClass);
                t.read(c, model);
                result.add(model);
            }
        }
        return result;
    }

    // ---- internals ----

    private static SQLiteDatabase db() {
        if (helper == null) {
            if (appContext == null) throw new IllegalStateException("LitePal.initialize(context) has not been called");
            // This stub always opens a file named litepal.db at version 1, and its onCreate and
            // onUpgrade do nothing, because tables are made per class on first use. LitePal itself
            // takes the database name, version and mapped classes from assets/litepal.xml.
            helper = new SQLiteOpenHelper(appContext, DB_NAME, null, 1) {
                @Override public void onCreate(SQLiteDatabase db) { }
                @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
            };
        }
        return helper.getWritableDatabase();
    }

    private static String[] args(String[] conditions) {
        if (conditions == null || conditions.length < 2) return null;
        String[] a = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, a, 0, a.length);
        return a;
    }

    private static String q(String name) { return "\"" + name.replace("\"", "\"\"") + "\""; }

    /** The same values with quoted column names, as SQLite writes them into the statement as they are (a column may be named like a keyword, e.g. primary). */
    private static ContentValues quoted(ContentValues values) {
        ContentValues cv = new ContentValues();
        for (String key : values.keySet()) {
            Object v = values.get(key);
            if (v == null) cv.putNull(q(key));
            else if (v instanceof String) cv.put(q(key), (String) v);
            else if (v instanceof Long) cv.put(q(key), (Long) v);
            else if (v instanceof Integer) cv.put(q(key), (Integer) v);
            else if (v instanceof Double) cv.put(q(key), (Double) v);
            else if (v instanceof Boolean) cv.put(q(key), (Boolean) v);
            else cv.put(q(key), v.toString());
        }
        return cv;
    }

    private static boolean exists(Table t, long id) {
        try (Cursor c = db().rawQuery("SELECT 1 FROM " + q(t.name) + " WHERE id = ?", new String[]{String.valueOf(id)})) {
            return c.moveToFirst();
        }
    }

    /** The mapping of a model class, created (and its table brought up to date) on first use. */
    private static Table table(Class<?> cls) {
        Table t = TABLES.get(cls);
        if (t == null) {
            t = new Table(cls);
            t.create(db());
            TABLES.put(cls, t);
        }
        return t;
    }

    /** Builds a model for a row: the no-argument constructor, else the shortest one with blank arguments. */
    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<T> cls) {
        try {
            Constructor<?> best = null;
            for (Constructor<?> c : cls.getDeclaredConstructors()) {
                if (best == null || c.getParameterTypes().length < best.getParameterTypes().length) best = c;
            }
            if (best == null) throw new IllegalStateException("no constructor in " + cls);
            best.setAccessible(true);
            Class<?>[] types = best.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) values[i] = blank(types[i]);
            return (T) best.newInstance(values);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot create " + cls.getName(), e);
        }
    }

    private static Object blank(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == char.class) return '\0';
        if (type == byte.class) return (byte) 0;
        if (type == short.class) return (short) 0;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == String.class) return "";
        return null;
    }

    private static final class Table {
        final String name;
        final Field idField;
        final List<Field> columns = new ArrayList<>();

        Table(Class<?> cls) {
            name = cls.getSimpleName();
            Field id = null;
            for (Class<?> c = cls; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    // Fields of any type that sqlType does not map are skipped, so an association
                    // such as a List of another model is never stored here. LitePal maps such
                    // fields to foreign keys or join tables.
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) continue;
                    Column column = f.getAnnotation(Column.class);
                    // This stub reads only ignore from @Column and writes no constraints into the
                    // table. LitePal also applies the unique, nullable and defaultValue settings
                    // of @Column to the column.
                    if (column != null && column.ignore()) continue;
                    f.setAccessible(true);
                    if (f.getName().equalsIgnoreCase("id")) {
                        if (id == null) id = f;
                    } else {
                        columns.add(f);
                    }
                }
            }
            // This stub throws unless the model class, or a superclass below LitePalSupport,
            // declares a storable field named id in any letter case. LitePal needs no such field:
            // it keeps the row id in LitePalSupport itself and adds the id column on its own.
            if (id == null) throw new IllegalStateException(cls.getName() + " has no id field");
            idField = id;
        }

        void create(SQLiteDatabase db) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(name))
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns) sql.append(", ").append(q(f.getName())).append(' ').append(sqlType(f.getType()));
            db.execSQL(sql.append(')').toString());
            Set<String> present = new HashSet<>();
            try (Cursor c = db.rawQuery("PRAGMA table_info(" + q(name) + ")", null)) {
                int nameIndex = c.getColumnIndexOrThrow("name");
                while (c.moveToNext()) present.add(c.getString(nameIndex).toLowerCase(Locale.ROOT));
            }
            // This stub only ever adds columns, so a column whose field was removed stays in the
            // table. LitePal drops such a column once the version in litepal.xml is raised.
            for (Field f : columns) {
                if (!present.contains(f.getName().toLowerCase(Locale.ROOT))) {
                    db.execSQL("ALTER TABLE " + q(name) + " ADD COLUMN " + q(f.getName()) + ' ' + sqlType(f.getType()));
                }
            }
        }

        long id(Object model) {
            try {
                Object v = idField.get(model);
                return v == null ? 0 : ((Number) v).longValue();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        void setId(Object model, long id) {
            try {
                Class<?> type = idField.getType();
                idField.set(model, type == int.class || type == Integer.class ? (Object) (int) id : (Object) id);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        ContentValues values(Object model) {
            ContentValues cv = new ContentValues();
            try {
                for (Field f : columns) {
                    Object v = f.get(model);
                    String key = f.getName();
                    if (v == null) cv.putNull(key);
                    else if (v instanceof Boolean) cv.put(key, (Boolean) v ? 1 : 0);
                    else if (v instanceof Character) cv.put(key, v.toString());
                    else if (v instanceof Float || v instanceof Double) cv.put(key, ((Number) v).doubleValue());
                    else if (v instanceof Number) cv.put(key, ((Number) v).longValue());
                    else if (v instanceof java.util.Date) cv.put(key, ((java.util.Date) v).getTime());
                    else cv.put(key, v.toString());
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            return cv;
        }

        void read(Cursor c, Object model) {
            try {
                int idIndex = c.getColumnIndex("id");
                if (idIndex >= 0) setId(model, c.getLong(idIndex));
                for (Field f : columns) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0) continue;
                    Class<?> type = f.getType();
                    if (c.isNull(i)) {
                        if (!type.isPrimitive()) f.set(model, null);
                        continue;
                    }
                    if (type == String.class) f.set(model, c.getString(i));
                    else if (type == int.class || type == Integer.class) f.set(model, c.getInt(i));
                    else if (type == long.class || type == Long.class) f.set(model, c.getLong(i));
                    else if (type == short.class || type == Short.class) f.set(model, c.getShort(i));
                    else if (type == byte.class || type == Byte.class) f.set(model, (byte) c.getInt(i));
                    else if (type == boolean.class || type == Boolean.class) f.set(model, c.getInt(i) != 0);
                    else if (type == float.class || type == Float.class) f.set(model, c.getFloat(i));
                    else if (type == double.class || type == Double.class) f.set(model, c.getDouble(i));
                    else if (type == char.class || type == Character.class) {
                        String s = c.getString(i);
                        if (s != null && !s.isEmpty()) f.set(model, s.charAt(0));
                    } else if (type == java.util.Date.class) f.set(model, new java.util.Date(c.getLong(i)));
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** SQLite column type of a supported field type, or null for a type that is not stored. */
    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) return "TEXT";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        if (type.isPrimitive() || type == Integer.class || type == Long.class || type == Short.class
                || type == Byte.class || type == Boolean.class || type == java.util.Date.class) return "INTEGER";
        return null;
    }
}
