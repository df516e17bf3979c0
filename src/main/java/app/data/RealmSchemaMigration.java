package app.data;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class RealmSchemaMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        final RealmSchema schema = realm.getSchema();
        // Steps run in sequence. After the version 0 step, oldVersion is bumped so the version 1
        // step also runs in the same call.
        if (oldVersion == 0) {
            // This check keeps the step from failing when RewardModel already exists.
            if (!schema.contains("RewardModel")) {
                final RealmObjectSchema rSchema = schema.d("RewardModel");
                rSchema.a("id", String.class)
                        .a("idOfGoal", String.class)
                        .a("name", String.class)
                        .a("price", double.class)
                        .a("position", int.class)
                        .a("deleted", boolean.class)
                        .a("sold", boolean.class);
            }
            oldVersion++;
        }

        if (oldVersion == 1) {
            final RealmObjectSchema goal = schema.f("GoalModel");
            // Each field is added only if absent, so rerunning on an upgraded schema changes
            // nothing.
            if (!goal.i("moneySpent")) {
                goal.a("moneySpent", double.class);
            }
            if (!goal.i("droppedDays")) {
                goal.b("droppedDays", Long.class);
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
