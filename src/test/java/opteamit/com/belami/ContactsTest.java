package opteamit.com.belami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import activities.PhotosActivity;
import activities.menu.CommuniquerActivity;
import activities.menu.MenuActivity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import contacts.ContactFicheActivity;
import contacts.ContactNouveauActivity;
import contacts.ContactPartagerPhotoActivity;
import contacts.ContactsGlobal;
import contacts.ContactsListActivity;
import contacts.ContactsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends OnDevice {

    /** Deux contacts sur la tablette : Julie (tout rempli, sur Bel Ami) et Léon (le nom seul). */
    private void twoContacts() {
        ContactsUtils.insertContact(device.app(), "Julie Martin", "0601020304", "julie.martin@exemple.fr", "julie.skype", null);
        ContactsUtils.insertContact(device.app(), "Léon", "", "", "", null);
    }

    private String text(String id) {
        return ((TextView) device.view(id)).getText().toString();
    }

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

    @Test
    public void editsWriteTheFieldWhetherItExistedOrNot() {
        twoContacts();
        String[][] edits = {{"image_edit_phone", "editText_phone", "textView_phone", "0711223344"},
                {"image_edit_mail", "editText_mail", "textView_mail", "nouveau@exemple.fr"},
                {"image_edit_skype", "editText_skype", "textView_skype", "nouveau.skype"}};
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
    }

    @Test
    public void deleteThroughTheDialogRemovesTheContact() {
        twoContacts();
        openSheet(1);
        device.tap("button_supprimer_contact");
        assertEquals("Êtes-vous sûr de vouloir supprimer Léon ?", text("text"));
        device.tap("dialogButtonOK");

        assertEquals(ContactsListActivity.class, device.front().getClass());
        assertEquals(1, ((GridView) device.view("contacts_list")).getCount());
    }

    @Test
    public void photoFromCameraOrGalleryGoesOntoTheContact() throws Exception {
        twoContacts();
        openSheet(1);
        String leon = device.front().getIntent().getStringExtra(ContactsGlobal.USER_ID);
        assertNull(ContactsUtils.getPhotoUriById(device.app(), leon));

        device.tap("contactImage");
        device.tap("button_communiquer_partager_appareil");
        device.camera(PhotosTest.IMAGE);
        assertEquals(ContactFicheActivity.class, device.front().getClass());
        Uri photo = ContactsUtils.getPhotoUriById(device.app(), leon);
        assertNotNull(photo);
        assertNotNull(device.app().getContentResolver().openInputStream(photo));

        device.tap("contactImage");
        device.tap("button_communiquer_partager_gallerie");
        device.gallery(PhotosTest.IMAGE);
        assertEquals(ContactFicheActivity.class, device.front().getClass());
        assertEquals(photo, ContactsUtils.getPhotoUriById(device.app(), leon));
    }

    @Test
    public void photoByMailToSomeoneNotOnBelAmiAlsoInvitesThem() throws Exception {
        startAsMarcel();
        ContactsUtils.insertContact(device.app(), "Gérard", "", "gerard@exemple.fr", "", null);
        openSheet(0);
        assertEquals(View.GONE, device.front().findViewById(R.id.button_voir_photos).getVisibility());

        device.tap("button_envoyer_photo");
        device.tap("button_communiquer_partager_appareil");
        device.camera(PhotosTest.IMAGE);

        Intent mail = device.lastOutside();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.trtf.blue", mail.getPackage());
        assertEquals("gerard@exemple.fr", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(device.server().invitations().contains("gerard@exemple.fr"));
    }

    @Test
    public void contactOnBelAmiShowsTheirAlbumAndGetsSharedPhotos() throws Exception {
        startAsMarcel();
        twoContacts();
        openSheet(0);

        device.tap("button_voir_photos");
        assertEquals(PhotosActivity.class, device.front().getClass());
        assertEquals(3, ((GridView) device.view("photo_list")).getCount());

        device.back();
        device.tap("button_envoyer_photo");
        assertEquals(ContactPartagerPhotoActivity.class, device.front().getClass());
        device.tap("button_communiquer_partager_gallerie");
        device.gallery(PhotosTest.IMAGE);
        assertEquals(MenuActivity.class, device.front().getClass());
        assertEquals(4, device.server().album("a1").getJSONArray("photos").length());
    }

    @Test
    public void newContactWithAPhotoNeedsAName() {
        device.launch(ContactsListActivity.class);
        device.tap("button_contact_ajouter");
        device.tap("button_valider");
        assertEquals("Indiquez le nom du contact", device.toast());
        assertEquals(ContactNouveauActivity.class, device.front().getClass());

        device.type("editText_name", "Simone");
        device.type("editText_phone", "0102030405");
        device.tap("button_ajouter_photo");
        device.tap("button_communiquer_partager_gallerie");
        device.gallery(PhotosTest.IMAGE);
        assertEquals("Simone", text("editText_name"));
        device.tap("button_valider");

        assertEquals(ContactsListActivity.class, device.front().getClass());
        GridView list = device.view("contacts_list");
        assertEquals(1, list.getCount());
        String simone = String.valueOf(list.getItemIdAtPosition(0));
        assertEquals("0102030405", ContactsUtils.getPhoneById(device.app(), simone));
        assertNotNull(ContactsUtils.getPhotoUriById(device.app(), simone));
    }
}
