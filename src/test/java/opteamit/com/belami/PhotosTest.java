/*
 * Tests the photo features of the app: the unread-photo marker on the menu, the albums list,
 * deleting a photo after confirmation, full-screen browsing and comments, sharing from the camera,
 * failed and interrupted uploads, the profile photo, the help screen and lists that fail to load.
 * Most tests sign in through startAsMarcel, drive the screens through the device, then check both
 * the views and the state kept by the device's server. Where one test needs two separate starts,
 * it shuts the device down itself and calls bootAgain, and the @After shuts down the second
 * device.
 */
package opteamit.com.belami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import activities.AideActivity;
import activities.PartagerActivity;
import activities.PhotosActivity;
import activities.PhotosContactsActivity;
import activities.PhotosFullScreenActivity;
import activities.UploadActivity;
import activities.UploadPhotoProfilActivity;
import activities.UploadPhotoProfilActivity2;
import activities.menu.MenuActivity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import mirovo.ListProchesAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest extends OnDevice {

    /**
     * Resolved against the working directory, so the tests must run from the module folder; the
     * same file serves as the camera result and as the URI extra for upload screens.
     */
    static final File IMAGE = new File("src/main/res/drawable/profil.png");

    @Test
    public void menuBlinksForUnreadPhotosAndOpensTheAlbums() {
        saveAccount("u3", "paul.martin@exemple.fr", "paul");
        device.launch(activities.MainActivity.class);
        // With the u3 account the menu's notification icon stays invisible, which gives the
        // contrast for the u1 check below.
        assertEquals(View.INVISIBLE, device.front().findViewById(R.id.imageView_notification).getVisibility());

        // The current device is shut down first, because bootAgain overwrites the field and the
        // @After only shuts down the device it then holds.
        device.shutdown();
        bootAgain();
        startAsMarcel();
        assertEquals(View.VISIBLE, device.view("imageView_notification").getVisibility());
        device.tap("imageView_notification");
        assertEquals(PhotosContactsActivity.class, device.front().getClass());
    }

    @Test
    public void albumsListPhotosNewestFirstAndDeleteAfterConfirmation() throws Exception {
        startAsMarcel();
        device.tap("imageView_notification");
        GridView albums = device.view("people_list");
        // The u1 account sees two albums, and row 0 carries both a name and a visible unread
        // marker.
        assertEquals(2, albums.getCount());
        View julie = device.rowView("people_list", 0);
        assertEquals("Julie", ((TextView) julie.findViewById(R.id.text_name)).getText().toString());
        assertEquals(View.VISIBLE, julie.findViewById(R.id.image_notification).getVisibility());
        // An adapter filled directly with one contact whose firstname is empty must show an empty
        // name; getView with a null convertView inflates a new row for it.
        ListProchesAdapter noName = new ListProchesAdapter();
        noName.setItems(new JSONArray("[{\"contact\": {\"username\": \"x\", \"firstname\": \"\"}}]"), device.server().user("u1"));
        assertEquals("", ((TextView) noName.getView(0, null, albums).findViewById(R.id.text_name)).getText().toString());

        device.row("people_list", 0);
        assertEquals(PhotosActivity.class, device.front().getClass());
        // Rows run newest first, and the date is shown twice, for example 20 May 2017 as "samedi
        // 20 mai" and as "20/05/2017".
        View newest = device.rowView("photo_list", 0);
        assertEquals("samedi 20 mai", ((TextView) newest.findViewById(R.id.textView_photo)).getText().toString());
        assertEquals("20/05/2017", ((TextView) newest.findViewById(R.id.textView_photodate)).getText().toString());

        device.rowTap("photo_list", 0, "image_delete");
        // Answering NON leaves all three photos in the grid.
        device.tap("NON");
        assertEquals(3, ((GridView) device.view("photo_list")).getCount());
        device.rowTap("photo_list", 0, "image_delete");
        device.tap("OUI");
        // Answering OUI removes the photo from the grid (3 to 2) and also from album a1 on the
        // server.
        assertEquals(2, ((GridView) device.view("photo_list")).getCount());
        assertEquals(2, device.server().album("a1").getJSONArray("photos").length());

        // L'album a été lu : de retour à la liste, Julie n'a plus de photo non lue.
        device.back();
        assertEquals(PhotosContactsActivity.class, device.front().getClass());
        // The unread marker is hidden and its animation cleared, so a stopped animation cannot be
        // left on an invisible view.
        assertEquals(View.INVISIBLE, device.rowView("people_list", 0).findViewById(R.id.image_notification).getVisibility());
        assertNull(device.rowView("people_list", 0).findViewById(R.id.image_notification).getAnimation());

        // Chez Paul, p4 clignote (commentaire non lu) ; sa ligne, réutilisée pour une nouvelle photo, ne clignote plus.
        device.launch(new Intent(device.app(), UploadActivity.class).putExtra("idTo", "u3").putExtra("URI", IMAGE.getAbsolutePath()));
        device.launch(new Intent(device.app(), PhotosActivity.class).putExtra("album", "a2"));
        GridView photos = device.view("photo_list");
        View blinking = device.rowView("photo_list", 1);
        assertNotNull(blinking.findViewById(R.id.image_notification).getAnimation());
        // Passing the blinking row as convertView for position 0 reuses it the way the grid
        // recycles rows, and the new binding must clear the animation left from row 1.
        photos.getAdapter().getView(0, blinking, photos);
        assertNull(blinking.findViewById(R.id.image_notification).getAnimation());
    }

    @Test
    public void fullScreenWrapsAndPostsComments() throws Exception {
        startAsMarcel();
        // Sans l'album, suivant et précédent ne font rien.
        device.launch(new Intent(device.app(), PhotosFullScreenActivity.class).putExtra("album", "inconnu"));
        device.tap("button_suivant");
        device.tap("button_precedent");
        // Only the toast is checked here, since the unknown album leaves nothing to move through.
        assertEquals("Impossible de récupérer la photos", device.toast());
        device.launch(new Intent(device.app(), PhotosActivity.class).putExtra("album", "a1"));
        // Row 2 is the oldest photo of a1, because rows run newest first.
        device.row("photo_list", 2);
        assertEquals(PhotosFullScreenActivity.class, device.front().getClass());
        // p1 arrive de l'adresse des envois : l'image de stubs/uploads/, 160 x 120.
        ImageView photo = device.view("photoProfil");
        // A width of 160 shows that the bitmap was decoded from the received image file.
        assertEquals(160, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        // La plus ancienne (p1) ; précédent revient à la dernière, suivant à la première.
        device.tap("button_precedent");
        device.tap("button_suivant");
        device.tap("button_comment_show");
        // Opening the comments changes the button label to the return text.
        assertEquals("RETOUR À LA PHOTO", ((TextView) device.view("comment_txt_lo")).getText().toString());
        ListView comments = device.view("listView_comment");
        assertEquals(2, comments.getCount());
        View julie = comments.getAdapter().getView(0, null, comments);
        View marcel = comments.getAdapter().getView(1, null, comments);
        // Of the two comments on p1, the other user's row has no bulle view, while the signed-in
        // user's row has one and shows the display name.
        assertNull(julie.findViewById(R.id.bulle));
        assertEquals("julie", ((TextView) julie.findViewById(R.id.textView_comment_name)).getText().toString());
        assertNotNull(marcel.findViewById(R.id.bulle));
        assertEquals("Papy Marcel", ((TextView) marcel.findViewById(R.id.textView_comment_name)).getText().toString());

        device.tap("button_comment_option");
        device.type("editText_comment", "Quel beau souvenir");
        device.tap("button_valider");
        assertEquals("OK commentaire envoyé !", device.toast());
        // The new comment appears in the list at once, taking it from 2 to 3 rows.
        assertEquals(3, ((ListView) device.view("listView_comment")).getCount());
        // Index 3 of the server's comment list is the comment just posted.
        JSONObject posted = device.server().comments().get(3);
        assertEquals("p1", posted.getString("photo"));
        assertEquals("Quel beau souvenir", posted.getString("text"));
        // User u2 now has exactly one entry in unReadComm.
        assertEquals(1, device.server().user("u2").getJSONArray("unReadComm").length());

        device.tap("button_comment_show");
        device.tap("button_precedent");
        device.tap("button_comment_show");
        // Previous from p1 wraps round again, and the photo reached has no comments.
        assertEquals(0, ((ListView) device.view("listView_comment")).getCount());
    }

    @Test
    public void sharedPhotoLandsInThePersonsAlbumUnread() throws Exception {
        startAsMarcel();
        device.tap("button_aide");
        device.tap("img_aide");
        device.tap("outils_6_echanger_photos");
        device.tap("button_communiquer_partager_appareil");
        // The activity is rebuilt before the camera result arrives, so the result is delivered to
        // a fresh instance of the screen.
        device.recreate();
        device.camera(IMAGE);
        assertEquals(PartagerActivity.class, device.front().getClass());
        GridView people = device.view("people_list");
        assertEquals(2, people.getCount());
        // Une ligne réutilisée pour une autre personne prend son prénom.
        assertEquals("Paul", ((TextView) people.getAdapter().getView(1, device.rowView("people_list", 0), people)
                .findViewById(R.id.text_name)).getText().toString());

        device.row("people_list", 0);
        assertEquals("La photo vient d'être envoyée", device.toast());
        assertEquals(MenuActivity.class, device.front().getClass());
        // Album a1 goes from three photos to four, and u2 gets one unread entry for it.
        assertEquals(4, device.server().album("a1").getJSONArray("photos").length());
        assertEquals(1, device.server().user("u2").getJSONArray("unRead").length());

        // Mise en veille pendant l'envoi : l'écran repris n'envoie pas la photo une seconde fois.
        Robolectric.buildActivity(UploadActivity.class, new Intent(device.app(), UploadActivity.class)
                .putExtra("idTo", "u2").putExtra("URI", IMAGE.getAbsolutePath())).setup().pause().resume();
        // waitNetwork lets the pending request finish before counting; five photos means the
        // resumed screen sent exactly one more.
        device.waitNetwork();
        assertEquals(5, device.server().album("a1").getJSONArray("photos").length());
    }

    @Test
    public void failedUploadSaysSoAndOpensTheMenu() throws Exception {
        startAsMarcel();
        device.launch(activities.CommuniquerPartagerPhotosActivity.class);
        device.tap("button_communiquer_partager_gallerie");
        // The gallery returns a path that does not exist, so the upload has no file to send.
        device.gallery(new File("target/introuvable.jpg"));
        device.row("people_list", 1);

        assertEquals("Problème, la photo n'a pas été envoyée", device.toast());
        assertEquals(MenuActivity.class, device.front().getClass());
        // Album a2 keeps its single photo, so nothing reached the server.
        assertEquals(1, device.server().album("a2").getJSONArray("photos").length());
    }

    @Test
    public void profilePhotoIsUploadedThenTheMenuOpens() throws Exception {
        startAsMarcel();
        device.launch(UploadPhotoProfilActivity.class);
        device.tap("button_photo");
        device.recreate();
        device.camera(IMAGE);

        assertEquals(MenuActivity.class, device.front().getClass());
        assertEquals("La photo vient d'être envoyée", device.toast());
        // The profile photo name saved on the server begins with "profil".
        assertTrue(device.server().user("u1").getString("photo").startsWith("profil"));

        Robolectric.buildActivity(UploadPhotoProfilActivity2.class, new Intent(device.app(), UploadPhotoProfilActivity2.class)
                .putExtra("URI", IMAGE.getAbsolutePath())).setup().pause().resume();
        device.waitNetwork();
        // Two calls in all: one from the camera flow above and one from the paused and resumed
        // screen, so resuming did not resend.
        assertEquals(2, device.server().calls("portfolio/upload/photo"));
    }

    @Test
    public void helpShowsTheUserAfterReopeningAClosedSession() {
        saveAccount("u1", "marcel@belami.fr", "bonjour");
        device.launch(AideActivity.class);

        // The id and login are joined by a newline followed by one space.
        assertEquals("ID : u1\n marcel@belami.fr", ((TextView) device.view("textView_id")).getText().toString());
        assertEquals("Bel Ami : version 4.1.3", ((TextView) device.view("textView12")).getText().toString());

        // Avec un mot de passe qui ne marche plus, la session n'est rouverte qu'une fois.
        device.shutdown();
        bootAgain();
        saveAccount("u1", "marcel@belami.fr", "ancien");
        device.launch(AideActivity.class);
        assertEquals(2, device.server().calls("user"));
    }

    @Test
    public void listsThatCannotLoadSaySo() {
        device.launch(PartagerActivity.class);
        // No account is saved before this launch, so the contacts list cannot be fetched.
        assertEquals("Impossible de récupérer la liste des contacts", device.toast());

        startAsMarcel();
        device.launch(new Intent(device.app(), PhotosActivity.class).putExtra("album", "inconnu"));
        // An album id the server does not know makes the photo list fail with its own message.
        assertEquals("Impossible de récupérer les photos", device.toast());
    }

    /**
     * Boots a fresh device into the field and wraps any checked exception in an AssertionError, so
     * tests without a throws clause can call it.
     */
    private void bootAgain() {
        try {
            device = standin.Device.boot();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
