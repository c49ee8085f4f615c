/*
 * Maps subclasses to SQLite tables by reflection: public fields marked with ColumnAnnotation
 * become columns, found by getColumns and read or written through Field. Calls must come in order:
 * setDBConfig sets the name and version, init opens the database through DBUtils and creates the
 * table, and only then can query, insert, rawDelete and delete run, since they use
 * DBUtils.getDatabase. Each write holds the DBUtils class lock and then calls notifyChange, which
 * gives every listener registered for that table name its own copy of the affected row through
 * TableDataListener.post.
 */
package db.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 表对象的基类。子类用 public static final String TABLE_NAME 给出表名，用 ColumnAnnotation
 * 标出作为列的 public 字段，并有 public 无参构造。每张表另有自增主键 _id。
 * 写操作后通知按表名注册的 TableDataListener。
 */
public class BaseDbBean {

    /**
     * Change codes passed to TableDataListener.onDataChanged along with the affected row.
     */
    static final int CHANGE_INSERT = 1;
    static final int CHANGE_DELETE = 2;
    static final int CHANGE_DELETE_WHERE = 4;
    static final int CHANGE_REPLACE = 5;

    /**
     * Listeners are keyed by table name. Copy-on-write lists let notifyChange iterate while other
     * threads register or unregister.
     */
    private static final Map<String, List<TableDataListener<?>>> listeners = new ConcurrentHashMap<>();

    /**
     * 数据库名和版本，须在 init 之前调用。
     */
    public static void setDBConfig(String dbName, int version) {
        DBUtils.setConfig(dbName, version);
    }

    /**
     * 打开数据库并创建 cls 对应的表（已存在则不动）。
     */
    public static void init(Context context, Class<? extends BaseDbBean> cls) {
        // For example, a class with TABLE_NAME video and one field marked column vid, info unique
        // gives CREATE TABLE IF NOT EXISTS video (_id INTEGER PRIMARY KEY AUTOINCREMENT, vid TEXT
        // UNIQUE).
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(getTableName(cls)).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : getColumns(cls)) {
            ColumnAnnotation column = field.getAnnotation(ColumnAnnotation.class);
            sql.append(", ").append(column.column()).append(' ').append(getSqlType(column.info()));
            // defaultValue goes into the SQL exactly as written, so a text default needs its own
            // quotes, such as '0'.
            if (!column.defaultValue().isEmpty()) {
                sql.append(" DEFAULT ").append(column.defaultValue());
            }
        }
        // IF NOT EXISTS leaves an existing table untouched, so fields added to the class later get
        // no column here.
        DBUtils.open(context).execSQL(sql.append(')').toString());
    }

    public static void registerContentObserver(String tableName, TableDataListener<?> listener) {
        // Adding the same listener twice keeps both entries, and it then receives each change
        // twice.
        listeners.computeIfAbsent(tableName, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public static void unregisterContentObserver(String tableName, TableDataListener<?> listener) {
        List<TableDataListener<?>> list = listeners.get(tableName);
        if (list != null) {
            // Removes one occurrence, found by equals. Unknown tables or listeners are ignored.
            list.remove(listener);
        }
    }

    /**
     * 同 SQLiteDatabase.query（表为本类的表），每行转成 getClass() 的新对象；没有结果时返回空表。
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseDbBean> ArrayList<T> query(String[] columns, String selection, String[] selectionArgs,
                                                     String groupBy, String having, String orderBy) {
        ArrayList<T> list = new ArrayList<>();
        // Only this object's class matters here; its own field values are not used.
        // try-with-resources closes the cursor even when a field write throws.
        try (Cursor cursor = DBUtils.getDatabase().query(getTableName(), columns, selection, selectionArgs,
                groupBy, having, orderBy)) {
            while (cursor.moveToNext()) {
                // Each row becomes a new instance, which needs a public no-argument constructor.
                BaseDbBean bean = newInstance(getClass());
                for (Field field : getColumns(getClass())) {
                    // Columns missing from the result, for example when columns names only some of
                    // them, leave the field at its constructor value.
                    int index = cursor.getColumnIndex(field.getAnnotation(ColumnAnnotation.class).column());
                    if (index >= 0) {
                        // Only int and long fields get numeric reads; every other field is set
                        // from getString.
                        if (field.getType() == int.class) {
                            field.setInt(bean, cursor.getInt(index));
                        } else if (field.getType() == long.class) {
                            field.setLong(bean, cursor.getLong(index));
                        } else {
                            field.set(bean, cursor.getString(index));
                        }
                    }
                }
                // The cast is unchecked: T is whatever the caller assigns the result to, while the
                // rows are really of this object's class.
                list.add((T) bean);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /**
     * 写入本对象。updateIfExists 为 true 且 whereClause/whereArgs 匹配到行时更新这些行（通知 5），
     * 否则插入新行（通知 1）。返回新行的 _id（插入失败为 -1），更新时返回更新的行数。
     */
    public long insert(boolean updateIfExists, String whereClause, String... whereArgs) {
        SQLiteDatabase db = DBUtils.getDatabase();
        ContentValues values = toValues();
        // The lock makes the update-then-insert pair run as one step against other writes that
        // take it, so two callers cannot both miss the update and both insert.
        synchronized (DBUtils.class) {
            if (updateIfExists) {
                // All column values, nulls included, overwrite every matched row.
                int count = db.update(getTableName(), values, whereClause, whereArgs);
                if (count > 0) {
                    notifyChange(getTableName(), CHANGE_REPLACE, this);
                    // On this path the result is a row count, for example 1 for one matched row,
                    // while the insert path below returns an _id.
                    return count;
                }
            }
            // A clash on a unique column makes insert return -1, and no listener is told.
            long id = db.insert(getTableName(), null, values);
            if (id != -1) {
                notifyChange(getTableName(), CHANGE_INSERT, this);
            }
            return id;
        }
    }

    /**
     * 按条件删除，每删除一行通知一次 4（带该行数据）。返回删除的行数。
     */
    public int rawDelete(String whereClause, String[] whereArgs) {
        synchronized (DBUtils.class) {
            // Rows are read before the delete so listeners get each removed row's data; the lock
            // keeps other locked writes from changing them in between.
            ArrayList<BaseDbBean> rows = query(null, whereClause, whereArgs, null, null, null);
            // A null whereClause deletes every row, and the query above then matched every row as
            // well.
            int count = DBUtils.getDatabase().delete(getTableName(), whereClause, whereArgs);
            for (BaseDbBean row : rows) {
                notifyChange(getTableName(), CHANGE_DELETE_WHERE, row);
            }
            return count;
        }
    }

    /**
     * 按唯一列（info = "unique"）删除本对象对应的行，删除了则通知 2。
     */
    public void delete() {
        for (Field field : getColumns(getClass())) {
            ColumnAnnotation column = field.getAnnotation(ColumnAnnotation.class);
            // Only the first field whose info is unique is used. With no such field, nothing is
            // deleted and no listener is called.
            if ("unique".equals(column.info())) {
                synchronized (DBUtils.class) {
                    // The field value is bound as a string through String.valueOf.
                    int count = DBUtils.getDatabase().delete(getTableName(), column.column() + " = ?",
                            new String[]{String.valueOf(getValue(field))});
                    if (count > 0) {
                        notifyChange(getTableName(), CHANGE_DELETE, this);
                    }
                }
                // Returns after the first unique column whether or not a row was deleted.
                return;
            }
        }
    }

    String getTableName() {
        return getTableName(getClass());
    }

    /**
     * 列字段 -> ContentValues
     */
    ContentValues toValues() {
        ContentValues values = new ContentValues();
        for (Field field : getColumns(getClass())) {
            String column = field.getAnnotation(ColumnAnnotation.class).column();
            Object value = getValue(field);
            // Integer and Long values go in as numbers. Anything else, including null, is put as a
            // String, so a null field writes SQL NULL.
            if (value instanceof Integer) {
                values.put(column, (Integer) value);
            } else if (value instanceof Long) {
                values.put(column, (Long) value);
            } else {
                values.put(column, (String) value);
            }
        }
        return values;
    }

    /**
     * 把 bean 的副本发给表 tableName 的每个监听（每个监听一份）。
     */
    static void notifyChange(String tableName, int changeType, BaseDbBean bean) {
        List<TableDataListener<?>> list = listeners.get(tableName);
        if (list != null) {
            for (TableDataListener<?> listener : list) {
                // Each listener gets its own copy, so changes one listener makes to its data reach
                // neither the others nor the caller's object. post only queues work, so listeners
                // run later on their Handler's thread, outside this lock.
                listener.post(changeType, bean.copy());
            }
        }
    }

    private BaseDbBean copy() {
        BaseDbBean copy = newInstance(getClass());
        try {
            for (Field field : getColumns(getClass())) {
                // The copy is shallow and covers only annotated public fields, sharing the same
                // String references.
                field.set(copy, field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return copy;
    }

    private Object getValue(Field field) {
        try {
            return field.get(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String getTableName(Class<?> cls) {
        try {
            // getField finds public fields, inherited ones included. A missing TABLE_NAME shows up
            // as IllegalStateException on first use.
            return (String) cls.getField("TABLE_NAME").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> getColumns(Class<?> cls) {
        List<Field> columns = new ArrayList<>();
        // getFields sees public fields only, inherited ones included, in no guaranteed order, so
        // the column order in CREATE TABLE follows reflection.
        for (Field field : cls.getFields()) {
            if (field.isAnnotationPresent(ColumnAnnotation.class)) {
                columns.add(field);
            }
        }
        return columns;
    }

    private static String getSqlType(String info) {
        // The match is case-sensitive: integer in lower case falls back to TEXT, as does any
        // unknown string.
        if ("INTEGER".equals(info) || "LONG".equals(info)) {
            return "INTEGER";
        }
        return "unique".equals(info) ? "TEXT UNIQUE" : "TEXT";
    }

    private static BaseDbBean newInstance(Class<? extends BaseDbBean> cls) {
        try {
            // Class.newInstance needs an accessible no-argument constructor; any failure becomes
            // IllegalStateException.
            return cls.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
