// Stand-in for Realm's RealmList, written for this project: a plain list field of a model
// (Long or String elements are stored).
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
