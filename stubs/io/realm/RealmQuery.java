/*
 * Stand-in for Realm's io.realm.RealmQuery: a query on one model class. Only findAll() is asked
 * for (no field conditions), so it answers every stored object of that class.
 */
package io.realm;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(Realm.rowsOf(clazz));
    }
}
