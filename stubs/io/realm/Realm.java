/*
 * Stand-in for Realm's io.realm.Realm: an object store kept in memory for the life of the
 * process. Objects of each model class are kept in insertion order and identified by their
 * @PrimaryKey field. The stored objects are handed out themselves (no copies), so a stored object
 * changed inside a transaction is the stored data, as with Realm's managed objects. As in Realm,
 * init(Context) must come first and every change must happen between beginTransaction() and
 * commitTransaction(); cancelTransaction() puts back what beginTransaction() found. close() has
 * nothing to release, as the store lives as long as the process.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {

    private static final Realm DEFAULT_INSTANCE = new Realm();
    // Model class -> its stored objects, in insertion order.
    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    // Model class -> its data fields, looked up once.
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();
    private static boolean initialized;
    private static boolean inTransaction;
    // What beginTransaction() found, for cancelTransaction(): each class's rows, each row's values.
    private static final Map<Class<?>, List<RealmObject>> SAVED_ROWS = new HashMap<>();
    private static final Map<RealmObject, Object[]> SAVED_VALUES = new IdentityHashMap<>();

    private Realm() {
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        initialized = true;
    }

    public static synchronized Realm getDefaultInstance() {
        if (!initialized) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm.");
        }
        return DEFAULT_INSTANCE;
    }

    public void beginTransaction() {
        synchronized (Realm.class) {
            if (inTransaction) {
                throw new IllegalStateException("A transaction is already in progress.");
            }
            inTransaction = true;
            SAVED_ROWS.clear();
            SAVED_VALUES.clear();
            for (Map.Entry<Class<?>, List<RealmObject>> rows : STORE.entrySet()) {
                SAVED_ROWS.put(rows.getKey(), new ArrayList<>(rows.getValue()));
                for (RealmObject row : rows.getValue()) {
                    List<Field> fields = dataFields(row.getClass());
                    Object[] values = new Object[fields.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = fieldValue(fields.get(i), row);
                        if (values[i] instanceof RealmList) {
                            RealmList<Object> copy = new RealmList<>();
                            copy.addAll((RealmList<?>) values[i]);
                            values[i] = copy;
                        }
                    }
                    SAVED_VALUES.put(row, values);
                }
            }
        }
    }

    public boolean isInTransaction() {
        synchronized (Realm.class) {
            return inTransaction;
        }
    }

    /**
     * Ends the transaction, putting back the rows and values that beginTransaction() found.
     */
    public void cancelTransaction() {
        synchronized (Realm.class) {
            checkInTransaction();
            STORE.clear();
            STORE.putAll(SAVED_ROWS);
            for (Map.Entry<RealmObject, Object[]> row : SAVED_VALUES.entrySet()) {
                List<Field> fields = dataFields(row.getKey().getClass());
                for (int i = 0; i < fields.size(); i++) {
                    try {
                        fields.get(i).set(row.getKey(), row.getValue()[i]);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            inTransaction = false;
        }
    }

    public void close() {
    }

    public void commitTransaction() {
        synchronized (Realm.class) {
            if (!inTransaction) {
                throw new IllegalStateException("No transaction is in progress.");
            }
            inTransaction = false;
        }
    }

    /**
     * Stores the object, or, when an object of the same class with the same primary key is
     * stored, gives that one the new object's field values. Objects it links to (a RealmObject
     * field or the entries of a RealmList) are stored the same way. Returns the stored object.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        synchronized (Realm.class) {
            checkInTransaction();
            @SuppressWarnings("unchecked")
            E stored = (E) store(object, new IdentityHashMap<>());
            return stored;
        }
    }

    /**
     * Removes every stored object of the class.
     */
    public void delete(Class<? extends RealmObject> clazz) {
        synchronized (Realm.class) {
            checkInTransaction();
            STORE.remove(clazz);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    // Used by RealmQuery and RealmObject

    static synchronized <E extends RealmObject> List<E> rowsOf(Class<E> clazz) {
        List<E> rows = new ArrayList<>();
        List<RealmObject> stored = STORE.get(clazz);
        if (stored != null) {
            for (RealmObject object : stored) {
                rows.add(clazz.cast(object));
            }
        }
        return rows;
    }

    static synchronized void deleteObject(RealmObject object) {
        checkInTransaction();
        List<RealmObject> rows = STORE.get(object.getClass());
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) == object) {
                    rows.remove(i);
                    return;
                }
            }
        }
        throw new IllegalStateException("This object is not stored in Realm.");
    }

    // Store

    private static void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private static RealmObject store(RealmObject object, Map<RealmObject, RealmObject> done) {
        RealmObject stored = done.get(object);
        if (stored != null) {
            return stored;
        }
        List<RealmObject> rows = STORE.get(object.getClass());
        if (rows == null) {
            rows = new ArrayList<>();
            STORE.put(object.getClass(), rows);
        }
        Field keyField = primaryKeyField(object.getClass());
        Object key = fieldValue(keyField, object);
        for (RealmObject row : rows) {
            if (Objects.equals(fieldValue(keyField, row), key)) {
                stored = row;
                break;
            }
        }
        if (stored == null) {
            stored = object;
            rows.add(object);
        }
        done.put(object, stored);
        // Copy the values over (a no-op when the object is the stored one), storing linked objects.
        for (Field field : dataFields(object.getClass())) {
            Object value = fieldValue(field, object);
            if (value instanceof RealmObject) {
                value = store((RealmObject) value, done);
            } else if (value instanceof RealmList) {
                @SuppressWarnings("unchecked")
                RealmList<Object> list = (RealmList<Object>) value;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) instanceof RealmObject) {
                        list.set(i, store((RealmObject) list.get(i), done));
                    }
                }
            }
            try {
                field.set(stored, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return stored;
    }

    private static List<Field> dataFields(Class<?> clazz) {
        List<Field> fields = FIELDS.get(clazz);
        if (fields != null) {
            return fields;
        }
        fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        FIELDS.put(clazz, fields);
        return fields;
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Field field : dataFields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz.getName());
    }

    private static Object fieldValue(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
