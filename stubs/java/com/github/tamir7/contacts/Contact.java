/*
 * Doublure de la bibliothèque de contacts com.github.tamir7.contacts, que le registre Maven ne
 * sert pas : seuls les membres appelés par Bel Ami, lus par le ContentResolver dans ContactsContract.
 */
package com.github.tamir7.contacts;

import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public class Contact {

    /** Les champs sur lesquels une Query filtre, avec leur colonne de ContactsContract.Data. */
    public enum Field {
        ContactId(ContactsContract.Data.CONTACT_ID);

        final String column;

        Field(String column) {
            this.column = column;
        }
    }

    String displayName;
    String photoUri;
    final List<PhoneNumber> phoneNumbers = new ArrayList<>();
    final List<Email> emails = new ArrayList<>();

    public String getDisplayName() {
        return displayName;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    public List<Email> getEmails() {
        return emails;
    }

    public String getPhotoUri() {
        return photoUri;
    }
}
