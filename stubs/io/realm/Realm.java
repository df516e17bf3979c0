// Stand-in for the Realm database, written for this project (the real library cannot load here).
// Each data file (context.getFilesDir()/<configured name>) has one in-memory store, shared by every
// open Realm instance on that path; the objects handed out are the store's own live objects.
// commitTransaction writes the whole store to the file as JSON: {"version": schema version,
// "schema": {class: {field: type}}, "objects": {class: [{field: value}]}}. When the last instance
// on a path closes (or deleteRealm runs), the store is dropped, so the next getInstance reads the
// file again, as a new process would.
package io.realm;

import android.content.Context;

import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static Context context;
    private static RealmConfiguration defaultConfiguration;
    /**
     * Stores are shared by every thread in this stub, unlike Realm, which ties each instance and
     * its objects to the thread that opened it.
     */
    private static final Map<String, Store> stores = new HashMap<>();
    private static final Map<String, Integer> openCounts = new HashMap<>();

    private final RealmConfiguration configuration;
    private final String path;
    private boolean closed;
    /**
     * The store as it was at beginTransaction, put back if the transaction fails.
     */
    private JSONObject snapshot;

    private Realm(RealmConfiguration configuration, String path) {
        this.configuration = configuration;
        this.path = path;
    }

    public static synchronized void init(Context context) {
        Realm.context = context;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("No default configuration: call Realm.setDefaultConfiguration first");
        }
        return getInstance(defaultConfiguration);
    }

    /**
     * Opens the file (creating it, or migrating it when its schema version is older) unless
     * another open instance already holds its store.
     */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        Realm realm = new Realm(configuration, file(configuration).getPath());
        realm.store();
        openCounts.merge(realm.path, 1, Integer::sum);
        return realm;
    }

    /**
     * Removes the file and drops its store; an instance still open reads the file again on its
     * next use.
     */
    public static synchronized boolean deleteRealm(RealmConfiguration configuration) {
        // Realm throws IllegalStateException while an instance on the file is still open, but this
        // stub deletes the file and drops the store regardless.
        File file = file(configuration);
        stores.remove(file.getPath());
        return file.delete() || !file.exists();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, type);
    }

    /**
     * Realm throws IllegalStateException outside a write transaction, but this stub adds the
     * object whenever it is called, and its fields can be set at any time.
     */
    public <E extends RealmObject> E createObject(Class<E> type) {
        synchronized (Realm.class) {
            E object = newObject(type);
            store().objects(type).add(object);
            return object;
        }
    }

    /**
     * Realm throws if a transaction is already open and makes other writers wait, but here a
     * second call only takes the snapshot again.
     */
    public void beginTransaction() {
        synchronized (Realm.class) {
            snapshot = store().toJson();
        }
    }

    /**
     * Realm throws when no transaction is open, but this stub saves the file anyway.
     */
    public void commitTransaction() {
        synchronized (Realm.class) {
            snapshot = null;
            store().save(new File(path));
        }
    }

    /**
     * Runs the transaction between beginTransaction and commitTransaction; if it throws, its
     * changes are undone and the exception is thrown on.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            synchronized (Realm.class) {
                store().restore(snapshot);
                snapshot = null;
            }
            throw e;
        }
        commitTransaction();
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        synchronized (Realm.class) {
            if (closed) {
                return;
            }
            closed = true;
            int open = openCounts.get(path) - 1;
            if (open > 0) {
                openCounts.put(path, open);
            } else {
                openCounts.remove(path);
                stores.remove(path);
            }
        }
    }

    public String getPath() {
        return path;
    }

    /**
     * Copies the data file as last committed.
     */
    public void writeCopyTo(File destination) {
        try {
            Files.copy(new File(path).toPath(), destination.toPath());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot copy " + path + " to " + destination, e);
        }
    }

    /**
     * The live objects of the type, in the order they were created (for RealmQuery).
     */
    <E extends RealmObject> List<E> objects(Class<E> type) {
        synchronized (Realm.class) {
            return new ArrayList<>(store().objects(type));
        }
    }

    private Store store() {
        Store store = stores.get(path);
        if (store == null) {
            store = new Store(new File(path), configuration);
            stores.put(path, store);
        }
        return store;
    }

    private static File file(RealmConfiguration configuration) {
        if (context == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        try {
            return new File(context.getFilesDir(), configuration.name).getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E extends RealmObject> E newObject(Class<E> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }

    private static RuntimeException failure(Exception e) {
        return e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
    }

    /**
     * The schema version, the schema and the objects of one file. Objects of a class are made from
     * the file's JSON the first time that class is asked for; until then its JSON is kept as read.
     */
    private static final class Store {

        private long version;
        private final Map<String, Map<String, String>> schema = new LinkedHashMap<>();
        private final Map<String, List<RealmObject>> objects = new HashMap<>();
        private JSONObject unread = new JSONObject();

        Store(File file, RealmConfiguration configuration) {
            try {
                JSONObject json = file.exists()
                        ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                        : new JSONObject();
                JSONObject classes = json.has("schema") ? json.getJSONObject("schema") : new JSONObject();
                for (Iterator<?> names = classes.keys(); names.hasNext(); ) {
                    String name = (String) names.next();
                    JSONObject fields = classes.getJSONObject(name);
                    Map<String, String> types = new LinkedHashMap<>();
                    for (Iterator<?> fieldNames = fields.keys(); fieldNames.hasNext(); ) {
                        String fieldName = (String) fieldNames.next();
                        types.put(fieldName, fields.getString(fieldName));
                    }
                    schema.put(name, types);
                }
                if (json.has("objects")) {
                    unread = json.getJSONObject("objects");
                }
                boolean changed = !file.exists();
                version = json.optLong("version", configuration.schemaVersion);
                if (version < configuration.schemaVersion) {
                    if (configuration.migration != null) {
                        configuration.migration.migrate(new DynamicRealm(new RealmSchema(schema)), version,
                                configuration.schemaVersion);
                    }
                    version = configuration.schemaVersion;
                    changed = true;
                }
                if (changed) {
                    save(file);
                }
            } catch (Exception e) {
                throw failure(e);
            }
        }

        @SuppressWarnings("unchecked")
        <E extends RealmObject> List<E> objects(Class<E> type) {
            String name = className(type);
            List<RealmObject> list = objects.get(name);
            if (list == null) {
                try {
                    list = new ArrayList<>();
                    // New classes and fields join the stored schema on first use here. Realm
                    // refuses to open a file whose schema differs unless a migration is given.
                    Map<String, String> types = schema.computeIfAbsent(name, className -> new LinkedHashMap<>());
                    for (Field field : fields(type)) {
                        types.put(fieldName(field), typeName(field));
                    }
                    JSONArray stored = unread.optJSONArray(name);
                    for (int i = 0; stored != null && i < stored.length(); i++) {
                        E object = newObject(type);
                        read(object, stored.getJSONObject(i));
                        list.add(object);
                    }
                    unread.remove(name);
                    objects.put(name, list);
                } catch (Exception e) {
                    throw failure(e);
                }
            }
            return (List<E>) list;
        }

        JSONObject toJson() {
            try {
                JSONObject all = new JSONObject();
                for (Iterator<?> names = unread.keys(); names.hasNext(); ) {
                    String name = (String) names.next();
                    all.put(name, unread.get(name));
                }
                for (Map.Entry<String, List<RealmObject>> entry : objects.entrySet()) {
                    JSONArray array = new JSONArray();
                    for (RealmObject object : entry.getValue()) {
                        array.put(write(object));
                    }
                    all.put(entry.getKey(), array);
                }
                JSONObject json = new JSONObject();
                json.put("version", version);
                json.put("schema", new JSONObject(schema));
                json.put("objects", all);
                return json;
            } catch (Exception e) {
                throw failure(e);
            }
        }

        void save(File file) {
            try {
                Files.write(file.toPath(), toJson().toString(2).getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw failure(e);
            }
        }

        /**
         * Puts every live object back to its values in the snapshot and drops the objects created
         * after it (they are the last of each list).
         */
        void restore(JSONObject snapshot) {
            try {
                JSONObject stored = snapshot.getJSONObject("objects");
                for (Map.Entry<String, List<RealmObject>> entry : objects.entrySet()) {
                    JSONArray array = stored.optJSONArray(entry.getKey());
                    int count = array == null ? 0 : array.length();
                    List<RealmObject> list = entry.getValue();
                    list.subList(count, list.size()).clear();
                    for (int i = 0; i < count; i++) {
                        read(list.get(i), array.getJSONObject(i));
                    }
                }
            } catch (Exception e) {
                throw failure(e);
            }
        }

        private static JSONObject write(RealmObject object) throws Exception {
            JSONObject json = new JSONObject();
            for (Field field : fields(object.getClass())) {
                Object value = field.get(object);
                if (value instanceof RealmList) {
                    value = new JSONArray((RealmList<?>) value);
                }
                json.put(fieldName(field), value == null ? JSONObject.NULL : value);
            }
            return json;
        }

        /**
         * A field the JSON lacks gets the Java default (an empty list for a RealmList).
         */
        private static void read(RealmObject object, JSONObject json) throws Exception {
            for (Field field : fields(object.getClass())) {
                String key = fieldName(field);
                Class<?> type = field.getType();
                Object value;
                if (!json.has(key)) {
                    value = type == RealmList.class ? new RealmList<>() : Array.get(Array.newInstance(type, 1), 0);
                } else if (json.isNull(key)) {
                    value = null;
                } else if (type == RealmList.class) {
                    JSONArray array = json.getJSONArray(key);
                    RealmList<Object> list = new RealmList<>();
                    boolean longs = elementType(field) == Long.class;
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.isNull(i) ? null : longs ? (Object) array.getLong(i) : array.getString(i));
                    }
                    value = list;
                } else if (type == String.class) {
                    value = json.getString(key);
                } else if (type == long.class || type == Long.class) {
                    value = json.getLong(key);
                } else if (type == int.class || type == Integer.class) {
                    value = json.getInt(key);
                } else if (type == double.class || type == Double.class) {
                    value = json.getDouble(key);
                } else if (type == float.class) {
                    value = (float) json.getDouble(key);
                } else if (type == boolean.class || type == Boolean.class) {
                    value = json.getBoolean(key);
                } else {
                    // Only these field types are stored. Links to other objects and Date or byte[]
                    // fields throw here, although Realm supports them.
                    throw new IllegalArgumentException("Cannot store " + field);
                }
                field.set(object, value);
            }
        }

        private static List<Field> fields(Class<?> type) {
            List<Field> fields = new ArrayList<>();
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            return fields;
        }

        private static String className(Class<?> type) {
            RealmClass realmClass = type.getAnnotation(RealmClass.class);
            return realmClass == null || realmClass.name().isEmpty() ? type.getSimpleName() : realmClass.name();
        }

        private static String fieldName(Field field) {
            RealmField realmField = field.getAnnotation(RealmField.class);
            return realmField == null ? field.getName() : realmField.name();
        }

        private static String typeName(Field field) {
            return field.getType() == RealmList.class
                    ? "RealmList<" + elementType(field).getSimpleName() + ">"
                    : field.getType().getSimpleName();
        }

        private static Class<?> elementType(Field field) {
            return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
        }
    }
}
