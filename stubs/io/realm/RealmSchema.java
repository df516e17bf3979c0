// Stand-in for Realm's RealmSchema, written for this project: the stored classes of a file,
// each a map of field name to type name.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmSchema {

    private final Map<String, Map<String, String>> classes;

    RealmSchema(Map<String, Map<String, String>> classes) {
        this.classes = classes;
    }

    public boolean contains(String className) {
        return classes.containsKey(className);
    }

    public RealmObjectSchema create(String className) {
        // An existing class is returned here; Realm's create throws IllegalArgumentException.
        return new RealmObjectSchema(classes.computeIfAbsent(className, name -> new LinkedHashMap<>()));
    }

    /**
     * Null when the class is not stored.
     */
    public RealmObjectSchema get(String className) {
        Map<String, String> fields = classes.get(className);
        return fields == null ? null : new RealmObjectSchema(fields);
    }
}
