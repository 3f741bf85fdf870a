/*
 * Doublure du fournisseur de contacts de la tablette (autorité com.android.contacts), qui fait
 * partie de l'appareil et manque à Robolectric. Base SQLite en mémoire ; le démarrage et les
 * tests l'enregistrent avec Robolectric.setupContentProvider. Elle sert ce que ContactsUtils,
 * ContactFicheActivity, ContactsListActivity et la doublure des contacts tamir7 demandent :
 * raw_contacts et data (ajout, lot avec renvois, mise à jour et suppression par sélection,
 * lecture par contact), la liste des contacts et la photo d'un contact.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps raw contacts and data rows in an in-memory SQLite database and exposes them through four
 * URI paths. The contacts view derives display_name from the structured-name row and builds
 * photo_uri only when a photo row exists. Data queries, updates and deletes go through data_view,
 * so selections may use contact_id. Photo URIs are answered by copying the blob to a cache file.
 */
public class ContactsProviderStandIn extends ContentProvider {

    private static final int RAW_CONTACTS = 1;
    private static final int DATA = 2;
    private static final int CONTACTS = 3;
    private static final int CONTACT_PHOTO = 4;

    private static final String PHOTO = ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE;
    private static final String NAME = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        String authority = ContactsContract.AUTHORITY;
        matcher.addURI(authority, "raw_contacts", RAW_CONTACTS);
        matcher.addURI(authority, "data", DATA);
        matcher.addURI(authority, "contacts", CONTACTS);
        matcher.addURI(authority, "contacts/#/photo", CONTACT_PHOTO);
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " starred INTEGER, account_type TEXT, account_name TEXT)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
                        + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data15 BLOB)");
                db.execSQL("CREATE VIEW contacts AS SELECT r.contact_id AS _id,"
                        + " (SELECT data1 FROM data d WHERE d.raw_contact_id = r._id AND d.mimetype = '" + NAME + "') AS display_name,"
                        + " CASE WHEN EXISTS (SELECT 1 FROM data d WHERE d.raw_contact_id = r._id AND d.mimetype = '" + PHOTO + "')"
                        + " THEN 'content://" + ContactsContract.AUTHORITY + "/contacts/' || r.contact_id || '/photo' END AS photo_uri"
                        + " FROM raw_contacts r");
                db.execSQL("CREATE VIEW data_view AS SELECT d.*, c._id AS contact_id, c.display_name, c.photo_uri"
                        + " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id JOIN contacts c ON c._id = r.contact_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (matcher.match(uri)) {
            case RAW_CONTACTS:
                return db.query("raw_contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case DATA:
                return db.query("data_view", projection, selection, selectionArgs, null, null, sortOrder);
            case CONTACTS:
                return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case CONTACT_PHOTO:
                return db.query("data_view", new String[]{"data15"}, "contact_id = ? AND mimetype = ?",
                        new String[]{uri.getPathSegments().get(1), PHOTO}, null, null, null);
            default:
                throw new IllegalArgumentException("URI inconnue : " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (matcher.match(uri)) {
            case RAW_CONTACTS:
                // Un contact par fiche brute : son identifiant est celui de la fiche.
                long raw = db.insert("raw_contacts", null, values);
                ContentValues contact = new ContentValues();
                contact.put("contact_id", raw);
                db.update("raw_contacts", contact, "_id = ?", new String[]{String.valueOf(raw)});
                return ContentUris.withAppendedId(uri, raw);
            case DATA:
                return ContentUris.withAppendedId(uri, db.insert("data", null, values));
            default:
                throw new IllegalArgumentException("URI inconnue : " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        switch (matcher.match(uri)) {
            case RAW_CONTACTS:
                return db.update("raw_contacts", values, selection, selectionArgs);
            case DATA:
                // La sélection peut porter sur contact_id, qui n'est que dans la vue.
                return db.update("data", values, "_id IN (SELECT _id FROM data_view WHERE " + selection + ")", selectionArgs);
            default:
                throw new IllegalArgumentException("URI inconnue : " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (matcher.match(uri)) {
            case RAW_CONTACTS:
                db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE " + selection + ")", selectionArgs);
                // Rows are removed outright here, whereas Android's contacts provider, for a
                // caller that is not a sync adapter, only marks raw contacts as deleted and keeps
                // them until a sync.
                return db.delete("raw_contacts", selection, selectionArgs);
            case DATA:
                return db.delete("data", "_id IN (SELECT _id FROM data_view WHERE " + selection + ")", selectionArgs);
            default:
                throw new IllegalArgumentException("URI inconnue : " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        return matcher.match(uri) == CONTACT_PHOTO ? "image/jpeg" : null;
    }

    /** La photo d'un contact, lue comme un fichier (ContentResolver.openInputStream). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (matcher.match(uri) != CONTACT_PHOTO) {
            throw new FileNotFoundException(uri.toString());
        }
        try (Cursor cursor = query(uri, null, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(getContext().getCacheDir(), "contact_" + uri.getPathSegments().get(1) + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(cursor.getBlob(0));
            } catch (IOException e) {
                throw new FileNotFoundException(e.toString());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }
}
