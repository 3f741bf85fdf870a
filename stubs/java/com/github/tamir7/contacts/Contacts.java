/*
 * Doublure de la bibliothèque de contacts com.github.tamir7.contacts, que le registre Maven ne
 * sert pas : seuls les membres appelés par Bel Ami, lus par le ContentResolver dans ContactsContract.
 */
package com.github.tamir7.contacts;

import android.content.Context;

public final class Contacts {

    private static Context context;

    private Contacts() {
    }

    public static void initialize(Context context) {
        Contacts.context = context.getApplicationContext();
    }

    public static Query getQuery() {
        return new Query(context);
    }
}
