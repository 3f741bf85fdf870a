/*
 * Doublure de la bibliothèque de contacts com.github.tamir7.contacts, que le registre Maven ne
 * sert pas : seuls les membres appelés par Bel Ami, lus par le ContentResolver dans ContactsContract.
 */
package com.github.tamir7.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    private final Context context;
    private final List<String> where = new ArrayList<>();
    private final List<String> arguments = new ArrayList<>();

    Query(Context context) {
        this.context = context;
    }

    /** Garde les contacts dont le champ vaut la valeur. */
    public Query whereEqualTo(Contact.Field field, Object value) {
        where.add(field.column + " = ?");
        arguments.add(String.valueOf(value));
        return this;
    }

    /** Les contacts trouvés, par identifiant croissant. */
    public List<Contact> find() {
        Map<Long, Contact> contacts = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1,
                        ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.PHOTO_URI},
                where.isEmpty() ? null : String.join(" AND ", where), arguments.toArray(new String[0]),
                ContactsContract.Data.CONTACT_ID + ", " + ContactsContract.Data._ID);
        if (cursor == null) {
            return new ArrayList<>();
        }
        try {
            while (cursor.moveToNext()) {
                Contact contact = contacts.get(cursor.getLong(0));
                if (contact == null) {
                    contact = new Contact();
                    contact.displayName = cursor.getString(3);
                    contact.photoUri = cursor.getString(4);
                    contacts.put(cursor.getLong(0), contact);
                }
                String mimetype = cursor.getString(1);
                // Only phone and email rows become contact data here, unlike the library's
                // Contact, which also carries other kinds of data such as postal addresses and
                // events.
                if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    contact.phoneNumbers.add(new PhoneNumber(cursor.getString(2)));
                } else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    contact.emails.add(new Email(cursor.getString(2)));
                }
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<>(contacts.values());
    }
}
