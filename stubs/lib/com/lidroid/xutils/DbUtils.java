// Replacement (xUtils 2): tiny ORM over android.database.sqlite, written from the app's callers.
// Table = class simple name; columns = non-static, non-transient fields of type String, int/Integer,
// long/Long, boolean/Boolean, double/Double, float/Float (others are skipped); @Id marks the key.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DbUtils {
    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();
    private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<>();
    private final Context app;
    private final SQLiteDatabase db;
    private final Set<String> ready = new HashSet<>();

    private static final class Table {
        String name;
        final List<Field> columns = new ArrayList<>();
        Field id;
        boolean autoId;
    }

    private DbUtils(Context app, String dbName) {
        this.app = app;
        this.db = app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    /** One open instance per application context and database name. */
    public static synchronized DbUtils create(Context context, String dbName) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DbUtils d = INSTANCES.get(dbName);
        if (d == null || d.app != app || !d.db.isOpen()) {
            d = new DbUtils(app, dbName);
            INSTANCES.put(dbName, d);
        }
        return d;
    }

    /** Inserts, or replaces the row with the same @Id; an int/long @Id of 0 gets a generated key set back. */
    public void saveOrUpdate(Object entity) throws DbException {
        if (entity == null) return;
        try {
            save(entity);
        } catch (Exception e) {
            throw new DbException("saveOrUpdate failed: " + e, e);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        db.beginTransaction();
        try {
            for (Object e : entities) if (e != null) save(e);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw new DbException("saveOrUpdateAll failed: " + e, e);
        } finally {
            db.endTransaction();
        }
    }

    /** First matching row, or null. */
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector, true);
        return list.isEmpty() ? null : list.get(0);
    }

    /** All matching rows (empty list when none). */
    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, false);
    }

    public void dropTable(Class<?> entityType) throws DbException {
        try {
            String name = table(entityType).name;
            synchronized (this) {
                db.execSQL("DROP TABLE IF EXISTS \"" + name + "\"");
                ready.remove(name);
            }
        } catch (Exception e) {
            throw new DbException("dropTable failed: " + e, e);
        }
    }

    // ---- internals ----

    private static Table table(Class<?> type) {
        Table t = TABLES.get(type);
        if (t != null) return t;
        t = new Table();
        t.name = type.getSimpleName();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                t.columns.add(f);
                if (t.id == null && f.isAnnotationPresent(Id.class)) {
                    t.id = f;
                    Class<?> k = f.getType();
                    t.autoId = k == int.class || k == Integer.class || k == long.class || k == Long.class;
                }
            }
        }
        TABLES.put(type, t);
        return t;
    }

    private static String sqlType(Class<?> k) {
        if (k == String.class) return "TEXT";
        if (k == int.class || k == Integer.class || k == long.class || k == Long.class
                || k == boolean.class || k == Boolean.class) return "INTEGER";
        if (k == double.class || k == Double.class || k == float.class || k == Float.class) return "REAL";
        return null;
    }

    /** Creates the table on first use. */
    private synchronized Table ensure(Class<?> type) {
        Table t = table(type);
        if (ready.contains(t.name)) return t;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(t.name).append("\" (");
        for (int i = 0; i < t.columns.size(); i++) {
            Field f = t.columns.get(i);
            if (i > 0) sql.append(", ");
            sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
            if (f == t.id) sql.append(t.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
        }
        if (t.columns.isEmpty()) sql.append("\"_empty\" INTEGER");
        db.execSQL(sql.append(')').toString());
        ready.add(t.name);
        return t;
    }

    private void save(Object entity) throws Exception {
        Table t = ensure(entity.getClass());
        Object key = t.id == null ? null : t.id.get(entity);
        boolean generate = t.autoId && (key == null || ((Number) key).longValue() == 0);
        List<Field> cols = new ArrayList<>(t.columns);
        if (generate) cols.remove(t.id);
        StringBuilder names = new StringBuilder(), marks = new StringBuilder();
        for (Field f : cols) {
            if (names.length() > 0) {
                names.append(", ");
                marks.append(", ");
            }
            names.append('"').append(f.getName()).append('"');
            marks.append('?');
        }
        String sql = cols.isEmpty() ? "INSERT INTO \"" + t.name + "\" DEFAULT VALUES"
                : "INSERT OR REPLACE INTO \"" + t.name + "\" (" + names + ") VALUES (" + marks + ")";
        try (SQLiteStatement st = db.compileStatement(sql)) {
            for (int i = 0; i < cols.size(); i++) bind(st, i + 1, cols.get(i).get(entity));
            long rowId = st.executeInsert();
            if (rowId == -1) throw new IllegalStateException("insert into " + t.name + " failed");
            if (generate) {
                Class<?> k = t.id.getType();
                t.id.set(entity, k == int.class || k == Integer.class ? (Object) (int) rowId : (Object) rowId);
            }
        }
    }

    private static void bind(SQLiteStatement st, int i, Object v) {
        if (v == null) st.bindNull(i);
        else if (v instanceof String) st.bindString(i, (String) v);
        else if (v instanceof Boolean) st.bindLong(i, (Boolean) v ? 1 : 0);
        else if (v instanceof Double || v instanceof Float) st.bindDouble(i, ((Number) v).doubleValue());
        else st.bindLong(i, ((Number) v).longValue());
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, boolean firstOnly) throws DbException {
        List<T> result = new ArrayList<>();
        if (selector == null) return result;
        try {
            Table t = ensure(selector.getEntityType());
            WhereBuilder w = selector.getWhere();
            String sql = "SELECT * FROM \"" + t.name + "\"" + (w != null ? " WHERE " + w.getSql() : "")
                    + (firstOnly ? " LIMIT 1" : "");
            Constructor<?> ctor = selector.getEntityType().getDeclaredConstructor();
            ctor.setAccessible(true);
            try (Cursor c = db.rawQuery(sql, w != null ? w.getArgs() : null)) {
                while (c.moveToNext()) {
                    Object o = ctor.newInstance();
                    for (Field f : t.columns) read(c, f, o);
                    result.add((T) o);
                }
            }
            return result;
        } catch (Exception e) {
            throw new DbException("query failed: " + e, e);
        }
    }

    private static void read(Cursor c, Field f, Object o) throws IllegalAccessException {
        int i = c.getColumnIndex(f.getName());
        if (i < 0 || c.isNull(i)) return;
        Class<?> k = f.getType();
        if (k == String.class) f.set(o, c.getString(i));
        else if (k == int.class || k == Integer.class) f.set(o, c.getInt(i));
        else if (k == long.class || k == Long.class) f.set(o, c.getLong(i));
        else if (k == boolean.class || k == Boolean.class) f.set(o, c.getInt(i) != 0);
        else if (k == double.class || k == Double.class) f.set(o, c.getDouble(i));
        else if (k == float.class || k == Float.class) f.set(o, c.getFloat(i));
    }
}
