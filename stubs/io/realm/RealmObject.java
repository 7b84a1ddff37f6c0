/*
 * Stand-in for Realm's io.realm.RealmObject: base class of the stored models. An object becomes
 * "managed" when Realm.copyToRealmOrUpdate stores it; deleteFromRealm removes it from the store.
 */
package io.realm;

public abstract class RealmObject {

    /**
     * Removes this stored object. Must run inside a write transaction, like every change.
     */
    public final void deleteFromRealm() {
        Realm.deleteObject(this);
    }
}
