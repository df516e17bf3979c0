// Stand-in for Realm's RealmField annotation, written for this project: gives a model field its
// name in the stored schema.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RealmField {
    /**
     * Required here; Realm's defaults to empty.
     */
    String name();
}
