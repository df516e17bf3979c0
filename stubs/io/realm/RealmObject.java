// Stand-in for Realm's RealmObject, written for this project: the base class of the stored
// models. Their declared non-static, non-transient fields are what the stand-in stores.
package io.realm;

public abstract class RealmObject {
}
