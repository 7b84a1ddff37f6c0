/*
 * Stand-in for Realm's io.realm.RealmList: the list type of to-many fields in the models. A plain
 * list; when its owner is stored, Realm.copyToRealmOrUpdate stores the objects it holds too.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
