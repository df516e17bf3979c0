// Stand-in for Realm's RealmClass annotation, written for this project: gives a model class its
// name in the stored schema (empty: the simple class name).
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmClass {
    /**
     * Realm's version also offers value and fieldNamingPolicy.
     */
    String name() default "";
}
