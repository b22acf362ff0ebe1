/* Stand-in for the xUtils 2 library (com.lidroid.xutils): DbUtils, entity objects stored in Android SQLite. */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One table per entity class: name from @Table (xUtils or afinal), else the class name with '.'
 * replaced by '_'; columns are the non-static, non-transient, non-@Transient fields of a stored
 * type, named as the fields. The id is the @Id field (xUtils or afinal), else a field "id" or
 * "_id"; an int/long id is INTEGER PRIMARY KEY AUTOINCREMENT. Tables are created when first used.
 */
public class DbUtils {
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<Class<?>, TableInfo>();

    private final SQLiteDatabase database;
    private final Set<String> createdTables = new HashSet<String>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** One instance per database file. */
    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getAbsolutePath();
        DbUtils db = INSTANCES.get(path);
        if (db == null || !db.database.isOpen()) {
            db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(path, db);
        }
        return db;
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, "", 0, 0);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector.getEntityType(), selector.getWhere(), selector.getOrderBy(),
                selector.getLimit(), selector.getOffset());
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<?> list = query(selector.getEntityType(), selector.getWhere(), selector.getOrderBy(), 1,
                selector.getOffset());
        return list.isEmpty() ? null : (T) list.get(0);
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableInfo table = table(entityType);
        List<T> list = query(entityType, WhereBuilder.b(table.id.getName(), "=", idValue), "", 1, 0);
        return list.isEmpty() ? null : list.get(0);
    }

    public void save(Object entity) throws DbException {
        insert(entity);
    }

    public void saveAll(List<?> entities) throws DbException {
        // A transaction is always used here, so one failing insert rolls back the whole batch,
        // whereas xUtils 2 begins a real transaction only after configAllowTransaction(true).
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                insert(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Saves, then sets the row's new id on an auto-increment id field. */
    public boolean saveBindingId(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        long rowId = insert(entity);
        if (rowId == -1) {
            return false;
        }
        if (table.autoIncrement) {
            try {
                Class<?> type = table.id.getType();
                if (type == int.class || type == Integer.class) {
                    table.id.set(entity, (int) rowId);
                } else {
                    table.id.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }
        return true;
    }

    /** Writes every column of the row with the entity's id. */
    public void update(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        Object idValue = get(table.id, entity);
        if (idValue == null) {
            throw new DbException("id of " + entity.getClass().getName() + " is null");
        }
        ContentValues values = values(table, entity, false);
        try {
            database.update(quote(table.name), values, quote(table.id.getName()) + " = ?",
                    new String[]{String.valueOf(idValue)});
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        TableInfo table = table(entityType);
        try {
            if (whereBuilder == null) {
                database.delete(quote(table.name), null, null);
            } else {
                List<String> args = whereBuilder.getArgs();
                database.delete(quote(table.name), whereBuilder.getSql(), args.toArray(new String[args.size()]));
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        delete(entityType, WhereBuilder.b(table(entityType).id.getName(), "=", idValue));
    }

    private long insert(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        Object idValue = get(table.id, entity);
        boolean withId = !table.autoIncrement || (idValue != null && ((Number) idValue).longValue() != 0);
        try {
            return database.insertOrThrow(quote(table.name), null, values(table, entity, withId));
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Class<T> entityType, WhereBuilder where, String orderBy, int limit, int offset)
            throws DbException {
        TableInfo table = table(entityType);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table.name));
        List<String> args = new ArrayList<String>();
        if (where != null) {
            sql.append(" WHERE ").append(where.getSql());
            args.addAll(where.getArgs());
        }
        if (orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit > 0 || offset > 0) {
            sql.append(" LIMIT ? OFFSET ?");
            args.add(String.valueOf(limit > 0 ? limit : -1));
            args.add(String.valueOf(offset));
        }
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field field : table.columns) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0) {
                        read(cursor, index, field, entity);
                    }
                }
                result.add(entity);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /** The table of the type, created in this database if it is not there yet. */
    private TableInfo table(Class<?> entityType) throws DbException {
        TableInfo table = TABLES.get(entityType);
        if (table == null) {
            table = new TableInfo(entityType);
            TABLES.put(entityType, table);
        }
        synchronized (createdTables) {
            if (!createdTables.contains(table.name)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name))
                        .append(" (").append(quote(table.id.getName())).append(' ')
                        .append(sqlType(table.id.getType()))
                        .append(table.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                for (Field field : table.columns) {
                    if (field != table.id) {
                        sql.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
                    }
                }
                sql.append(')');
                try {
                    database.execSQL(sql.toString());
                } catch (SQLException e) {
                    throw new DbException(e);
                }
                createdTables.add(table.name);
            }
        }
        return table;
    }

    private static ContentValues values(TableInfo table, Object entity, boolean withId) throws DbException {
        ContentValues values = new ContentValues();
        for (Field field : table.columns) {
            if (field == table.id && !withId) {
                continue;
            }
            String name = field.getName();
            Object value = get(field, entity);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).longValue());
            } else if (value instanceof Boolean) {
                values.put(name, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Date) {
                values.put(name, ((Date) value).getTime());
            } else {
                values.put(name, (byte[]) value);
            }
        }
        return values;
    }

    private static void read(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(entity, null);
            }
        } else if (type == String.class) {
            field.set(entity, cursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(entity, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(entity, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(entity, cursor.getShort(index));
        } else if (type == byte.class || type == Byte.class) {
            field.set(entity, (byte) cursor.getInt(index));
        } else if (type == double.class || type == Double.class) {
            field.set(entity, cursor.getDouble(index));
        } else if (type == float.class || type == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(entity, cursor.getInt(index) != 0);
        } else if (type == Date.class) {
            field.set(entity, new Date(cursor.getLong(index)));
        } else {
            field.set(entity, cursor.getBlob(index));
        }
    }

    private static Object get(Field field, Object entity) throws DbException {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** SQL column type of a stored field type, or null when fields of this type are not stored. */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        // char, Character and java.sql.Date fields get null here and so are never stored, whereas
        // xUtils 2 has column converters for those types.
        return null;
    }

    private static String quote(String identifier) {
        return '"' + identifier + '"';
    }

    private static final class TableInfo {
        final String name;
        final List<Field> columns = new ArrayList<Field>();
        final Field id;
        final boolean autoIncrement;

        TableInfo(Class<?> type) throws DbException {
            String tableName = null;
            Table table = type.getAnnotation(Table.class);
            net.tsz.afinal.annotation.sqlite.Table afinalTable =
                    type.getAnnotation(net.tsz.afinal.annotation.sqlite.Table.class);
            if (table != null && table.name().length() > 0) {
                tableName = table.name();
            } else if (afinalTable != null && afinalTable.name().length() > 0) {
                tableName = afinalTable.name();
            }
            name = tableName != null ? tableName : type.getName().replace('.', '_');

            Field idField = null;
            Set<String> names = new HashSet<String>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || field.isAnnotationPresent(Transient.class)
                            || field.isAnnotationPresent(net.tsz.afinal.annotation.sqlite.Transient.class)
                            || sqlType(field.getType()) == null || !names.add(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    columns.add(field);
                    if (idField == null && (field.isAnnotationPresent(Id.class)
                            || field.isAnnotationPresent(net.tsz.afinal.annotation.sqlite.Id.class))) {
                        idField = field;
                    }
                }
            }
            if (idField == null) {
                for (Field field : columns) {
                    if (field.getName().equals("id") || field.getName().equals("_id")) {
                        idField = field;
                        break;
                    }
                }
            }
            if (idField == null) {
                throw new DbException(type.getName() + " has no id field (@Id, id or _id)");
            }
            id = idField;
            Class<?> idType = id.getType();
            autoIncrement = idType == int.class || idType == Integer.class
                    || idType == long.class || idType == Long.class;
        }
    }
}
