// Stand-in for Realm's RealmQuery, written for this project: filters the stored objects of one
// class by field values (Java field names), in the order the objects were created.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> type;
    private final Map<Field, String> conditions = new LinkedHashMap<>();

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    /**
     * In this stub a field of any type matches by its String.valueOf form, whereas Realm rejects a
     * String value for a field that is not a string.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        try {
            Field field = type.getDeclaredField(fieldName);
            field.setAccessible(true);
            conditions.put(field, value);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + type.getName(), e);
        }
        return this;
    }

    /**
     * Realm's results update as the data changes, but this list is fixed when it is found.
     */
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E object : realm.objects(type)) {
            if (matches(object)) {
                found.add(object);
            }
        }
        return new RealmResults<>(found);
    }

    /**
     * Null when nothing matches.
     */
    public E findFirst() {
        for (E object : realm.objects(type)) {
            if (matches(object)) {
                return object;
            }
        }
        return null;
    }

    private boolean matches(E object) {
        try {
            for (Map.Entry<Field, String> condition : conditions.entrySet()) {
                Object value = condition.getKey().get(object);
                if (!Objects.equals(condition.getValue(), value == null ? null : String.valueOf(value))) {
                    return false;
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
