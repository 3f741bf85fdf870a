/*
 * Reads and writes the Android contacts provider entries of one contact, given as a contact id
 * string by the screens. Name, phone, mail and photo URI are read through the Contacts library,
 * which each such getter initializes with the given context first. The Skype id is read with a
 * plain Data cursor. Absent values come back as "" or null. Writers build ContentProviderOperation
 * lists and pass them to applyBatch, which turns any exception into false. Each update method
 * first calls the matching getter, or hasPhoto, to choose between two paths: inserting a new Data
 * row on the raw contact found by getRawId, or updating the contact's existing rows.
 */
package contacts;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.Contacts;
import com.github.tamir7.contacts.Email;
import com.github.tamir7.contacts.PhoneNumber;
import com.github.tamir7.contacts.Query;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactsUtils {

    /**
     * Returns the display name of the contact with this id.
     */
    public static String getNameById(Context context, String id){
        Contacts.initialize(context);

        String name;

        Query q = Contacts.getQuery();
        // The query filters on the contact id and only the first Contact found is read; an id with
        // no match leaves the list empty, and get(0) then throws IndexOutOfBoundsException.
        q.whereEqualTo(Contact.Field.ContactId, id);
        List<Contact> results = q.find();

        Contact contact = results.get(0);
        name = contact.getDisplayName();

        return name;
    }

    /**
     * Returns the number of the first phone entry in the order the library lists them, or "" when
     * the contact has none; updatePhone treats that "" as the signal to insert rather than update.
     */
    public static String getPhoneById(Context context, String id){
        Contacts.initialize(context);

        String phone = "";

        Query q = Contacts.getQuery();
        q.whereEqualTo(Contact.Field.ContactId, id);
        List<Contact> results = q.find();

        Contact contact = results.get(0);

        if(contact.getPhoneNumbers().size() > 0) {
            phone = contact.getPhoneNumbers().get(0).getNumber();
        }

        return phone;
    }

    /**
     * Returns the address of the first email entry, or "" when there is none; updateMail uses that
     * "" to choose an insert over an update.
     */
    public static String getMailById(Context context, String id){
        Contacts.initialize(context);

        String email = "";

        Query q = Contacts.getQuery();
        q.whereEqualTo(Contact.Field.ContactId, id);
        List<Contact> results = q.find();

        Contact contact = results.get(0);

        if(contact.getEmails().size() > 0) {
            email = contact.getEmails().get(0).getAddress();
        }

        return email;
    }

    /*
        Parcourt toutes les données du contact et garde la dernière dont le protocole est Skype
     */
    public static String getSkypeById(Context context, String id){
        String skype = "";

        String where = ContactsContract.Data.CONTACT_ID + " = ?";
        String whereParameters[] = new String[] {id};
        Cursor imCur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                null, where, whereParameters,
                null);

        // Every data row of the contact is scanned, so with several Skype rows the last one read
        // wins.
        while (imCur.moveToNext()) {
            // DATA5 and DATA1 are read from every data row of the contact, whatever its MIME type,
            // and only the protocol value picks the Skype id; for IM rows these columns are
            // Im.PROTOCOL and Im.DATA.
            int imProtocol = imCur.getInt(imCur.getColumnIndex(ContactsContract.Data.DATA5));
            String imId = imCur.getString(imCur.getColumnIndex(ContactsContract.Data.DATA1));

            if (imProtocol == ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE) {
                skype = imId;
            }

        }
        // The cursor is closed by hand after the loop, unlike getRawId, which relies on
        // try-with-resources.
        imCur.close();

        return skype;
    }

    /**
     * Returns the library's photo URI string parsed into a Uri, or null when the contact has no
     * photo; callers must handle the null.
     */
    public static Uri getPhotoUriById(Context context, String id){
        Contacts.initialize(context);

        Uri uri = null;

        Query q = Contacts.getQuery();
        q.whereEqualTo(Contact.Field.ContactId, id);
        List<Contact> results = q.find();

        Contact contact = results.get(0);

        if(contact.getPhotoUri() != null){
            uri = Uri.parse(contact.getPhotoUri());
        }

        return uri;
    }

    /**
     * Creates a new contact in one batch. Operation 0 inserts the raw contact and every later
     * operation adds one Data row to it. Empty phone, Skype or mail strings, and a null or missing
     * photo file, add no row, so the batch holds two to six operations. The method returns
     * applyBatch's result.
     */
    public static boolean insertContact(Context context, String firstName, String phoneNumber, String mailAddress, String skype, String photoPath) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        // STARRED set to 1 marks the new contact as a favourite, and the null account type and
        // name tie the raw contact to no sync account.
        ContentProviderOperation.Builder builderInsert = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.STARRED, 1)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null);

        ops.add(builderInsert.build());

        //Nom du contact
        builderInsert = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, firstName);

        ops.add(builderInsert.build());

        //Numéro de téléphone
        if(!phoneNumber.isEmpty()) {
            builderInsert = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            ops.add(builderInsert.build());
        }

        //ID Skype
        if(!skype.isEmpty()){
            // The IM type keeps the Skype id from being read back as the contact's mail.
            builderInsert = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Im.DATA, skype)
                    .withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL, ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE);
            ops.add(builderInsert.build());
        }

        //Mail Address
        if(!mailAddress.isEmpty()){
            builderInsert = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.DATA, mailAddress)
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
            ops.add(builderInsert.build());
        }

        //Photo
        if(photoPath != null){
            File target = new File(photoPath.replace("file://", ""));
            if(target.exists()){
                Bitmap bitmap = BitmapFactory.decodeFile(target.getAbsolutePath());
                ByteArrayOutputStream portrait = new ByteArrayOutputStream();
                // The image is decoded and then re-encoded as JPEG at quality 75, and those bytes
                // go into Photo.PHOTO rather than the original file content.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, portrait);
                builderInsert = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, portrait.toByteArray());
                ops.add(builderInsert.build());
            }
        }

        return applyBatch(context, ops);
    }

    /**
     * Sets DISPLAY_NAME on every StructuredName row of the contact. When no such row exists the
     * update matches nothing, and applyBatch still returns true because no exception is raised.
     */
    public static boolean updateName(Context context, String id, String firstName){

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        ContentProviderOperation.Builder builder =
                ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);

        builder.withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
                new String[]{id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE});

        //prenom
        builder.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, firstName);

        ops.add(builder.build());

        return applyBatch(context, ops);
    }

    /**
     * Mettre à jour le contact avec un nouveau numéro de téléphone
     */
    public static boolean updatePhone(Context context, String id, String phone) {

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        ContentProviderOperation.Builder builder;

        // moche, si on ajoute un nouveau numéro
        if(getPhoneById(context, id).isEmpty()){
            builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);

            // Data rows hang off a raw contact, not the aggregate contact, so getRawId maps the id
            // first; Long.parseLong throws NumberFormatException on a non-numeric id, outside any
            // catch.
            builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, getRawId(context, Long.parseLong(id)));

            builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

            builder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

        }else{
            builder =
                    ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);

            // The update matches the phone rows of this contact whose TYPE is mobile, so a number
            // of another type, or a mail sharing the TYPE value, is not changed.
            builder.withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.CommonDataKinds.Phone.TYPE + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
                    new String[]{id, String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE});
        }

        //nouveau numéro de téléphone mobile
        builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);

        // NUMBER is set after the branch, so it reaches both the insert and the update operation.
        ops.add(builder.build());

        return applyBatch(context, ops);
    }

    /**
     * Mettre à jour le contact avec un nouvel identifiant Skype
     */
    public static boolean updateSkype(Context context, String id, String skype) {

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        ContentProviderOperation.Builder builder;

        // An empty result from getSkypeById means no Skype row was found, so a new IM row with the
        // Skype protocol is inserted on the contact's raw contact.
        if(getSkypeById(context, id).isEmpty()){
            builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);

            builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, getRawId(context, Long.parseLong(id)));

            builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);

            builder.withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL, ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE);

        }else{
            builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);

            // The selection tests DATA5, the column that holds Im.PROTOCOL, against the Skype
            // protocol number, mirroring how getSkypeById finds the row.
            builder.withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.DATA5 + "=?",
                    new String[]{id, String.valueOf(ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE)});
        }

        //skype id
        builder.withValue(ContactsContract.CommonDataKinds.Im.DATA1, skype);

        // Im.DATA1 holds the handle and is set on both paths before the single operation is built.
        ops.add(builder.build());

        return applyBatch(context, ops);
    }

    /**
     * Mettre à jour le contact avec une nouvelle adresse mail
     */
    public static boolean updateMail(Context context, String id, String mailAddress) {

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        ContentProviderOperation.Builder builder;

        // An empty result from getMailById leads to inserting a home-type email row; otherwise the
        // contact's home-type email rows are updated.
        if(getMailById(context, id).isEmpty()){
            builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);

            builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, getRawId(context, Long.parseLong(id)));

            builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);

            builder.withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME);

        }else{
            builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);

            // The update matches the mail rows of this contact whose TYPE is home, so an address of
            // another type, or a phone sharing the TYPE value, is not changed.
            builder.withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.CommonDataKinds.Email.TYPE + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
                    new String[]{id, String.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_HOME), ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE});
        }

        //Mail Address
        builder.withValue(ContactsContract.CommonDataKinds.Email.DATA, mailAddress);

        ops.add(builder.build());

        return applyBatch(context, ops);
    }

    /**
     * Mettre à jour le contact avec la photo prise depuis le slideshow
     */
    public static boolean updatePhoto(Context context, String id, String photoPath){

        // A null path returns false before any provider query or decode happens.
        if(photoPath == null){
            return false;
        }

        ContentProviderOperation.Builder builder;

        // hasPhoto decides the path. Without a decodable photo, a Photo row is inserted on the
        // first raw contact. Otherwise every Photo row of the contact is updated.
        if(!hasPhoto(context, Long.parseLong(id))){
            builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);

            builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, getRawId(context, Long.parseLong(id)));

            builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);

        }else{
            builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);

            builder.withSelection(ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + "=?",
                    new String[]{id, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE});
        }

        Bitmap bitmap;
        File target = new File(photoPath.replace("file://", ""));
        // A missing file, or one that is not an image, decodes to null: nothing is saved.
        bitmap = BitmapFactory.decodeFile(target.getAbsolutePath());
        if (bitmap == null) return false;
        ByteArrayOutputStream portrait = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, portrait);
        //la photo
        builder.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, portrait.toByteArray());

        // The batch is applied inline with the same catch-all as applyBatch, so any provider
        // failure is printed and reported as false.
        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            ops.add(builder.build());
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the _ID of the first raw contact whose CONTACT_ID equals contactId, or 0 when there
     * is none. When several raw contacts are joined into one contact, the provider's row order
     * decides which one is used.
     */
    private static long getRawId(Context context, long contactId){

        String contactIdClause = ContactsContract.RawContacts.CONTACT_ID +"='" + contactId + "'";

        try(Cursor c = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[] {ContactsContract.RawContacts._ID},
                contactIdClause, null, null)){

            // The body returns on the first row, so the loop acts as a single if; the cursor is
            // still closed by try-with-resources.
            while(c.moveToNext()){
                return c.getLong(0);
            }
        }

        return 0l;

    }

    /**
     * Vérifier si le contact possède une photo
     */
    private static boolean hasPhoto(Context context, long contactId){
        // The URI is the contact's row in Contacts.CONTENT_URI with the id appended, and
        // openContactPhotoInputStream yields null when the contact has no photo.
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        InputStream photoIS = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);

        if(photoIS == null)
            return false;

        // A stream that does not decode to a bitmap counts as having no photo.
        try (InputStream photo = photoIS) {
            return (null != BitmapFactory.decodeStream(photo));
        } catch (IOException e) {
            return false;
        }

    }

    /**
     * Applies all operations under ContactsContract.AUTHORITY. Any exception is printed and mapped
     * to false, so callers only ever see a boolean.
     */
    private static boolean applyBatch(Context context, ArrayList<ContentProviderOperation> ops) {
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
}
