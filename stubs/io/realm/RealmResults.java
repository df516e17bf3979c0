// Stand-in for Realm's RealmResults, written for this project: the objects a query found, in
// the order they were created.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Plain list here; Realm's results update live.
 */
public class RealmResults<E> extends AbstractList<E> {

    private final List<E> items;

    RealmResults(List<E> items) {
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
