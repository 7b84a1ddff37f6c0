/*
 * Stand-in for Realm's io.realm.RealmResults: the read-only answer of RealmQuery.findAll(), in
 * insertion order. It holds the stored objects themselves, so changes made to them inside a
 * transaction are the stored data.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> rows;

    RealmResults(List<E> rows) {
        // A snapshot: objects stored or deleted later do not change this result.
        this.rows = new ArrayList<>(rows);
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /**
     * The first object; IndexOutOfBoundsException when the result is empty.
     */
    public E first() {
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return rows.get(0);
    }
}
