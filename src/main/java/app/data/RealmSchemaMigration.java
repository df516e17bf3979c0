/*
 * Upgrades the stored Realm schema one version at a time: each block handles one old version and
 * raises oldVersion, so the following block also runs in the same call.
 */
package app.data;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class RealmSchemaMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        final RealmSchema schema = realm.getSchema();
        // From version 0 both blocks run; from version 1 only the GoalModel step does.
        if (oldVersion == 0) {
            if (!schema.contains("RewardModel")) {
                final RealmObjectSchema rSchema = schema.create("RewardModel");
                rSchema.addField("id", String.class)
                        .addField("idOfGoal", String.class)
                        .addField("name", String.class)
                        .addField("price", double.class)
                        .addField("position", int.class)
                        .addField("deleted", boolean.class)
                        .addField("sold", boolean.class);
            }
            // Without this increment a database at version 0 would skip the version-1 step below.
            oldVersion++;
        }

        if (oldVersion == 1) {
            final RealmObjectSchema goal = schema.get("GoalModel");
            // The hasField checks let this step run on a schema that already has these fields
            // without failing.
            if (!goal.hasField("moneySpent")) {
                goal.addField("moneySpent", double.class);
            }
            if (!goal.hasField("droppedDays")) {
                goal.addRealmListField("droppedDays", Long.class);
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof RealmSchemaMigration);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

}
