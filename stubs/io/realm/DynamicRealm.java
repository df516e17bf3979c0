// Stand-in for Realm's DynamicRealm, written for this project: what a migration gets, the
// stored schema of the file being migrated.
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
