// Stand-in for Realm's RealmObjectSchema, written for this project: the stored fields of one
// class (field name to type name, e.g. "double" or "RealmList<Long>").
package io.realm;

import java.util.Map;

public class RealmObjectSchema {

    private final Map<String, String> fields;

    RealmObjectSchema(Map<String, String> fields) {
        this.fields = fields;
    }

    /**
     * Realm throws if the field already exists, but this stub overwrites its type.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        fields.put(fieldName, fieldType.getSimpleName());
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, Class<?> elementType) {
        fields.put(fieldName, "RealmList<" + elementType.getSimpleName() + ">");
        return this;
    }

    public boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }
}
