/*
 * Runs the contact screens under Robolectric through the OnDevice harness field "device", which
 * launches screens, taps and types into views by id name, feeds camera and gallery results, and
 * exposes a server. Each test seeds contacts with ContactsUtils.insertContact and reaches a
 * contact sheet through CommuniquerActivity, or the new-contact form through ContactsListActivity.
 * The tests cover shown fields, edits, deletion, photos, sharing with a contact who uses the app
 * and mailing one who does not, and creating a contact.
 */
package opteamit.com.belami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import activities.PhotosActivity;
import activities.menu.CommuniquerActivity;
import activities.menu.MenuActivity;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.Contacts;

import contacts.ContactFicheActivity;
import contacts.ContactNouveauActivity;
import contacts.ContactPartagerPhotoActivity;
import contacts.ContactsGlobal;
import contacts.ContactsListActivity;
import contacts.ContactsUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends OnDevice {

    /** Deux contacts sur la tablette : Julie (tout rempli, sur Bel Ami) et Léon (le nom seul). */
    private void twoContacts() {
        // The fully filled contact is inserted first and also sorts first by name, so it is list
        // row 0 whether the list keeps insertion order or alphabetical order.
        ContactsUtils.insertContact(device.app(), "Julie Martin", "0601020304", "julie.martin@exemple.fr", "julie.skype", null);
        ContactsUtils.insertContact(device.app(), "Léon", "", "", "", null);
    }

    private String text(String id) {
        return ((TextView) device.view(id)).getText().toString();
    }

    /**
     * Checks the screen class after each step, so a broken hop fails here rather than in a later
     * lookup.
     */
    private void openSheet(int row) {
        device.launch(CommuniquerActivity.class);
        device.tap("button_communiquer_echanger");
        assertEquals(ContactsListActivity.class, device.front().getClass());
        device.row("contacts_list", row);
        assertEquals(ContactFicheActivity.class, device.front().getClass());
    }

    @Test
    public void sheetShowsNamePhoneMailAndSkype() {
        twoContacts();
        openSheet(0);

        assertEquals("Julie Martin", text("textView_name"));
        assertEquals("0601020304", text("textView_phone"));
        assertEquals("julie.martin@exemple.fr", text("textView_mail"));
        assertEquals("julie.skype", text("textView_skype"));
    }

    /** Une rangée de Julie venue d'une autre appli. */
    private void addRow(String mimetype, String value, int type) {
        ContentValues row = new ContentValues();
        // Raw contact 1 is taken to be the first contact inserted into the fresh provider; the
        // lookup by ContactId "1" below relies on the same assumption.
        row.put(Data.RAW_CONTACT_ID, 1);
        row.put(Data.MIMETYPE, mimetype);
        row.put(Data.DATA1, value);
        // DATA2 is the TYPE column for both phone and email rows.
        row.put(Data.DATA2, type);
        device.app().getContentResolver().insert(Data.CONTENT_URI, row);
    }

    @Test
    public void editsWriteTheFieldWhetherItExistedOrNot() {
        twoContacts();
        // Un mail pro a le TYPE d'un mobile (2), un fixe celui d'un mail perso (1) : ils ne changent pas.
        addRow(Email.CONTENT_ITEM_TYPE, "julie@travail.fr", Email.TYPE_WORK);
        addRow(Phone.CONTENT_ITEM_TYPE, "0102030405", Phone.TYPE_HOME);
        String[][] edits = {{"image_edit_phone", "editText_phone", "textView_phone", "0711223344"},
                {"image_edit_mail", "editText_mail", "textView_mail", "nouveau@exemple.fr"},
                {"image_edit_skype", "editText_skype", "textView_skype", "nouveau.skype"}};
        // Row 0 already has a phone, mail and Skype, while row 1 has none. Each edit must
        // therefore update an existing field on the first contact and create the missing one on
        // the second.
        for (int row = 0; row < 2; row++) {
            openSheet(row);
            for (String[] edit : edits) {
                device.tap(edit[0]);
                device.type(edit[1], edit[3]);
                device.tap("button_valider");
                assertEquals(ContactFicheActivity.class, device.front().getClass());
                assertEquals(edit[3], text(edit[2]));
            }
        }
        // Index 1 holds the rows added by addRow; the edits changed index 0. Both checks show that
        // rows of another kind sharing a TYPE number were left alone.
        Contact julie = Contacts.getQuery().whereEqualTo(Contact.Field.ContactId, "1").find().get(0);
        assertEquals("0102030405", julie.getPhoneNumbers().get(1).getNumber());
        assertEquals("julie@travail.fr", julie.getEmails().get(1).getAddress());
    }

    @Test
    public void deleteThroughTheDialogRemovesTheContact() {
        twoContacts();
        // Row 1 is the contact created with only a name, and the confirmation text is built from
        // that name.
        openSheet(1);
        device.tap("button_supprimer_contact");
        assertEquals("Êtes-vous sûr de vouloir supprimer Léon ?", text("text"));
        device.tap("dialogButtonOK");

        assertEquals(ContactsListActivity.class, device.front().getClass());
        // Exactly one of the two seeded contacts remains.
        assertEquals(1, ((GridView) device.view("contacts_list")).getCount());
    }

    /** Graphismes réels : une image introuvable ne se décode pas. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoFromCameraOrGalleryGoesOntoTheContact() throws Exception {
        twoContacts();
        openSheet(1);
        String leon = device.front().getIntent().getStringExtra(ContactsGlobal.USER_ID);
        // Starts without a photo, so the non-null check below proves the camera step set one.
        assertNull(ContactsUtils.getPhotoUriById(device.app(), leon));

        device.tap("contactImage");
        device.tap("button_communiquer_partager_appareil");
        // Recreating the screen between launching the camera and delivering its result requires
        // the pending capture target to survive through the saved instance state.
        device.recreate();
        device.camera(PhotosTest.IMAGE);
        assertEquals(ContactFicheActivity.class, device.front().getClass());
        Uri photo = ContactsUtils.getPhotoUriById(device.app(), leon);
        assertNotNull(photo);
        // A readable stream shows the stored photo is real data, not just a URI.
        assertNotNull(device.app().getContentResolver().openInputStream(photo));

        device.tap("contactImage");
        device.tap("button_communiquer_partager_gallerie");
        device.gallery(PhotosTest.IMAGE);
        assertEquals(ContactFicheActivity.class, device.front().getClass());
        // The gallery photo replaces the camera one under the same URI.
        assertEquals(photo, ContactsUtils.getPhotoUriById(device.app(), leon));

        // Un fichier introuvable laisse la photo telle qu'elle était.
        device.tap("contactImage");
        device.tap("button_communiquer_partager_gallerie");
        device.gallery(new File("target/absente.jpg"));
        assertEquals(ContactFicheActivity.class, device.front().getClass());
        assertEquals(photo, ContactsUtils.getPhotoUriById(device.app(), leon));
    }

    @Test
    public void photoByMailToSomeoneNotOnBelAmiAlsoInvitesThem() throws Exception {
        startAsMarcel();
        ContactsUtils.insertContact(device.app(), "Gérard", "", "gerard@exemple.fr", "", null);
        openSheet(0);
        // A contact who is not on the app gets no album button.
        assertEquals(View.GONE, device.front().findViewById(R.id.button_voir_photos).getVisibility());

        device.tap("button_envoyer_photo");
        device.tap("button_communiquer_partager_appareil");
        device.recreate();
        device.camera(PhotosTest.IMAGE);

        Intent mail = device.lastOutside();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail intent targets one fixed mail app package, with the contact's address as the
        // first recipient.
        assertEquals("com.trtf.blue", mail.getPackage());
        assertEquals("gerard@exemple.fr", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Sending the photo by mail also records an invitation on the server for that address.
        assertTrue(device.server().invitations().contains("gerard@exemple.fr"));
    }

    @Test
    public void contactOnBelAmiShowsTheirAlbumAndGetsSharedPhotos() throws Exception {
        startAsMarcel();
        twoContacts();
        openSheet(0);

        device.tap("button_voir_photos");
        assertEquals(PhotosActivity.class, device.front().getClass());
        // The harness server provides three photos in this contact's album.
        assertEquals(3, ((GridView) device.view("photo_list")).getCount());

        device.back();
        device.tap("button_envoyer_photo");
        assertEquals(ContactPartagerPhotoActivity.class, device.front().getClass());
        device.tap("button_communiquer_partager_gallerie");
        device.gallery(PhotosTest.IMAGE);
        // Sharing ends on MenuActivity, and album a1 now holds four photos.
        assertEquals(MenuActivity.class, device.front().getClass());
        assertEquals(4, device.server().album("a1").getJSONArray("photos").length());
    }

    @Test
    public void newContactWithAPhotoNeedsAName() {
        device.launch(ContactsListActivity.class);
        device.tap("button_contact_ajouter");
        device.tap("button_valider");
        assertEquals("Indiquez le nom du contact", device.toast());
        // An empty name shows the toast and keeps the form open.
        assertEquals(ContactNouveauActivity.class, device.front().getClass());

        device.type("editText_name", "Simone");
        device.type("editText_phone", "0102030405");
        device.tap("button_ajouter_photo");
        device.tap("button_communiquer_partager_gallerie");
        device.gallery(PhotosTest.IMAGE);
        // The name typed before the photo step comes back after the round trip through
        // ContactAjouterPhotoActivity.
        assertEquals("Simone", text("editText_name"));
        device.tap("button_valider");

        assertEquals(ContactsListActivity.class, device.front().getClass());
        GridView list = device.view("contacts_list");
        assertEquals(1, list.getCount());
        // The list item id is the contact id that the ContactsUtils lookups expect.
        String simone = String.valueOf(list.getItemIdAtPosition(0));
        assertEquals("0102030405", ContactsUtils.getPhoneById(device.app(), simone));
        assertNotNull(ContactsUtils.getPhotoUriById(device.app(), simone));
    }
}
