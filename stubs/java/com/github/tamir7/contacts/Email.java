/*
 * Doublure de la bibliothèque de contacts com.github.tamir7.contacts, que le registre Maven ne
 * sert pas : seuls les membres appelés par Bel Ami, lus par le ContentResolver dans ContactsContract.
 */
package com.github.tamir7.contacts;

public class Email {

    private final String address;

    Email(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
