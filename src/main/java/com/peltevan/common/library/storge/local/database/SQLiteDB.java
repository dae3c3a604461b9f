/*
 * Each public method first calls checkTable, which builds CREATE TABLE from getFields once per
 * class name and records it in createdTables. Models become rows through toValues and come back
 * through fromCursor, both walking the same reflected field list. The primary key found by
 * getPrimaryKey drives the WHERE clause of query, delete and update. The public methods are
 * synchronized on the instance, which owns the one open database.
 */
package com.peltevan.common.library.storge.local.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltevan.common.library.storge.local.database.annotation.Column;
import com.peltevan.common.library.storge.local.database.annotation.PrimaryKey;
import com.peltevan.common.library.storge.local.database.listener.IDBListener;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A small store of model objects. Each model class is one table named after the class; its
 * columns are the fields marked with Column or PrimaryKey, its own and its superclasses'. The table
 * is created the first time the class is used. Values always go in as parameters.
 */
public class SQLiteDB {
    private final SQLiteDatabase db;
    /**
     * Names of tables this instance has already created; they are keyed by simple class name, so
     * classes with the same simple name share one table.
     */
    private final Set<String> createdTables = new HashSet<>();

    SQLiteDB(SQLiteDBConfig config, File file) {
        // The parent directory must exist before SQLite can create the file.
        file.getParentFile().mkdirs();
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
        int oldVersion = db.getVersion();
        int newVersion = config.getDbVersion();
        if (oldVersion != newVersion) {
            IDBListener listener = config.getDbListener();
            if (listener != null) {
                // A brand-new file has version 0, so the create handler runs; any other
                // difference, lower or higher, goes to onUpgradeHandler, for example stored 3 and
                // configured 2 gives onUpgradeHandler(db, 3, 2).
                if (oldVersion == 0) {
                    listener.onDbCreateHandler(db);
                } else {
                    listener.onUpgradeHandler(db, oldVersion, newVersion);
                }
            }
            // Set only after the listener returns, so if the listener throws, the same handler
            // runs again on the next open.
            db.setVersion(newVersion);
        }
    }

    /**
     * Inserts the model. Returns its row id, or -1 when the insert fails (for example an id that
     * is already stored). A zero primary key lets SQLite choose the id.
     */
    public synchronized long save(Object model) {
        Class<?> c = model.getClass();
        checkTable(c);
        ContentValues values = toValues(model);
        Field key = getPrimaryKey(c);
        // A key of 0 is dropped so that SQLite assigns the next rowid for an INTEGER PRIMARY KEY:
        // id 0 is stored under a new id, while id 7 stays 7. getAsLong gives null for a text key
        // that is not a number, and such a key is kept.
        if (key != null && values.getAsLong(key.getName()) != null && values.getAsLong(key.getName()) == 0) {
            values.remove(key.getName());
        }
        return db.insert(c.getSimpleName(), null, values);
    }

    /**
     * All stored models of the class, newest id first. Empty, never null, when there are none.
     */
    public synchronized <T> List<T> queryAll(Class<T> c) {
        checkTable(c);
        Field key = getPrimaryKey(c);
        Cursor cursor = db.query(c.getSimpleName(), null, null, null, null, null,
                key == null ? null : key.getName() + " DESC");
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(c, cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The model stored under the id, or null.
     */
    public synchronized <T> T query(Class<T> c, String id) {
        checkTable(c);
        // The id goes in as text; the INTEGER column's affinity lets "5" match the stored 5.
        Cursor cursor = db.query(c.getSimpleName(), null, getPrimaryKey(c).getName() + "=?",
                new String[]{id}, null, null, null);
        try {
            return cursor.moveToFirst() ? fromCursor(c, cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Deletes the row with the id and returns the number of rows deleted.
     */
    public synchronized int delete(Class<?> c, String id) {
        checkTable(c);
        return db.delete(c.getSimpleName(), getPrimaryKey(c).getName() + "=?", new String[]{id});
    }

    /**
     * Writes every column of the model into the row with the model's id and returns the number of
     * rows changed.
     */
    public synchronized int update(Object model) {
        Class<?> c = model.getClass();
        checkTable(c);
        Field key = getPrimaryKey(c);
        ContentValues values = toValues(model);
        // The id is taken out of the values so the SET part leaves the key column as it is.
        String id = values.getAsString(key.getName());
        values.remove(key.getName());
        return db.update(c.getSimpleName(), values, key.getName() + "=?", new String[]{id});
    }

    private void checkTable(Class<?> c) {
        String table = c.getSimpleName();
        if (createdTables.contains(table)) {
            return;
        }
        // Only the table and column names come from class and field names; the types come from
        // sqlType. IF NOT EXISTS leaves an existing table as it stands, so fields added later get
        // no column.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        List<Field> fields = getFields(c);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            sql.append(i == 0 ? "" : ", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                sql.append(" PRIMARY KEY");
            }
        }
        db.execSQL(sql.append(')').toString());
        createdTables.add(table);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        // Everything else, including int, long, short and boolean, maps to INTEGER.
        return "INTEGER";
    }

    private static List<Field> getFields(Class<?> c) {
        List<Field> fields = new ArrayList<>();
        // Walks from the class up to Object, inserting each level's fields in front, so for B
        // extends A the list holds A's fields, then B's.
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            List<Field> own = new ArrayList<>();
            for (Field field : k.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())
                        && (field.isAnnotationPresent(Column.class) || field.isAnnotationPresent(PrimaryKey.class))) {
                    // Lets toValues and fromCursor read and write private fields.
                    field.setAccessible(true);
                    own.add(field);
                }
            }
            // Superclass fields (the primary key) come first.
            fields.addAll(0, own);
        }
        return fields;
    }

    private static Field getPrimaryKey(Class<?> c) {
        for (Field field : getFields(c)) {
            // The first key in the list wins, which is the key of the top-most superclass that has
            // one.
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static ContentValues toValues(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : getFields(model.getClass())) {
                String name = field.getName();
                Object value = field.get(model);
                Column column = field.getAnnotation(Column.class);
                // A null field with Column gets the annotation's default: defaultValue for a
                // String and defaultLong for any other type. A null field with only PrimaryKey is
                // stored as NULL. Primitive fields are never null.
                if (value == null) {
                    if (column != null && field.getType() == String.class) {
                        values.put(name, column.defaultValue());
                    } else if (column != null) {
                        values.put(name, column.defaultLong());
                    } else {
                        values.putNull(name);
                    }
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Boolean) {
                    // Booleans are stored as 1 or 0 and read back as getInt != 0.
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static <T> T fromCursor(Class<T> c, Cursor cursor) {
        try {
            // Needs a no-argument constructor; reflection failures come out wrapped in
            // IllegalStateException.
            T model = c.getDeclaredConstructor().newInstance();
            for (Field field : getFields(c)) {
                int index = cursor.getColumnIndex(field.getName());
                // A field with no column in the table, such as one added after the table was made,
                // keeps its constructor value.
                if (index < 0) {
                    continue;
                }
                // Types not matched below, such as char or an enum, keep their constructor value.
                Class<?> type = field.getType();
                boolean isNull = cursor.isNull(index);
                // Checked before the null test, so a NULL text column simply sets null through
                // getString.
                if (type == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (isNull && !type.isPrimitive()) {
                    field.set(model, null);
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(model, cursor.getShort(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == double.class || type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
