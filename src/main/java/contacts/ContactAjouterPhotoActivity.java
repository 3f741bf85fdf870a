/*
 * Lets the user get a contact picture by taking a new photo with the camera or by picking one from
 * the gallery, then hands its location to the next contact screen and closes itself. Each button
 * starts another app for a result under its own request code, and onActivityResult uses that code
 * to choose the branch. The camera branch needs imageUri, which the click handler sets before the
 * camera opens and which survives recreation through the saved state. Whether the launching intent
 * carries a contact id decides where the result goes: without one it goes to
 * ContactNouveauActivity with the typed fields, and with one it goes to the contact sheet.
 */
package contacts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

import opteamit.com.belami.R;

public class ContactAjouterPhotoActivity extends Activity {
    // Code to track which activity is returning
    protected final static int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 0;

    // URI of the photo taken
    private Uri imageUri;

    /**
     * Request code for the gallery pick. It differs from the camera code 0, so the two checks in
     * onActivityResult never both match.
     */
    private static final int SELECT_PHOTO = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target under the same key that onSaveInstanceState writes. On a
        // fresh start the field stays null until the camera button sets it.
        if (savedInstanceState != null) imageUri = savedInstanceState.getParcelable("imageUri");

        setContentView(R.layout.activity_communiquer_partager);

        final RelativeLayout take_picture = (RelativeLayout) findViewById(R.id.button_communiquer_partager_appareil);
        final RelativeLayout choose_picture = (RelativeLayout) findViewById(R.id.button_communiquer_partager_gallerie);


        take_picture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent cameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);

                // The file name is made unique by the current time in milliseconds, for example
                // "fname_1700000000000.jpg" in the external storage root. The field is set here
                // and kept in the saved state.
                imageUri = Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(), "fname_"
                        + String.valueOf(System.currentTimeMillis()) + ".jpg"));
                // EXTRA_OUTPUT asks the camera to write the full image to that file, so on success
                // the result intent is not read and the location comes from imageUri.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                startActivityForResult(cameraIntent,
                        CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }
        });

        choose_picture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                // Any image type, narrowed to JPEG and PNG by the extra.
                photoPickerIntent.setType("image/*");
                photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/jpeg", "image/png"});
                startActivityForResult(photoPickerIntent, SELECT_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The two request codes are checked in separate ifs. A result code other than RESULT_OK or
        // RESULT_CANCELED does nothing.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {

                // imageUri comes back from the saved state if this screen was recreated meanwhile.
                Log.d("urifilephoto", imageUri.toString());

                // With no contact id, the name, phone, mail and skype extras from the launching
                // intent are forwarded along with the photo. With an id, only the id goes on to
                // the contact sheet.
                if (getIntent().getStringExtra(ContactsGlobal.USER_ID) == null) {
                    Intent intent = new Intent(ContactAjouterPhotoActivity.this, ContactNouveauActivity.class);

                    intent.putExtra("URI", imageUri.toString());
                    intent.putExtra(ContactsGlobal.USER_NAME, getIntent().getStringExtra(ContactsGlobal.USER_NAME));
                    intent.putExtra(ContactsGlobal.USER_PHONE, getIntent().getStringExtra(ContactsGlobal.USER_PHONE));
                    intent.putExtra(ContactsGlobal.USER_MAIL, getIntent().getStringExtra(ContactsGlobal.USER_MAIL));
                    intent.putExtra(ContactsGlobal.USER_SKYPE, getIntent().getStringExtra(ContactsGlobal.USER_SKYPE));

                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ContactAjouterPhotoActivity.this, ContactFicheActivity.class);

                    intent.putExtra(ContactsGlobal.USER_ID, getIntent().getStringExtra(ContactsGlobal.USER_ID));
                    intent.putExtra("URI", imageUri.toString());

                    startActivity(intent);
                }

                // Finishing after the start keeps this chooser off the back stack. A cancelled
                // camera only shows a toast and leaves the screen open.
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "Photo non prise", Toast.LENGTH_SHORT).show();
            }

        }

        if (requestCode == SELECT_PHOTO) {

            if (resultCode == RESULT_OK) {

                Uri selectedImage = data.getData();
                String path = null;

                // Resolve the file path behind a content URI
                if (selectedImage != null && "content".equals(selectedImage.getScheme())) {
                    Cursor cursor = getContentResolver().query(selectedImage,
                            new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null);
                    // Only the DATA column is projected, so index 0 of the first row is the file
                    // path.
                    cursor.moveToFirst();
                    path = cursor.getString(0);
                    cursor.close();
                } else {
                    path = selectedImage.getPath();
                }

                if (getIntent().getStringExtra(ContactsGlobal.USER_ID) == null) {
                    Intent nextActivity = new Intent(ContactAjouterPhotoActivity.this, ContactNouveauActivity.class);

                    nextActivity.putExtra("URI", path);
                    nextActivity.putExtra(ContactsGlobal.USER_NAME, getIntent().getStringExtra(ContactsGlobal.USER_NAME));
                    nextActivity.putExtra(ContactsGlobal.USER_PHONE, getIntent().getStringExtra(ContactsGlobal.USER_PHONE));
                    nextActivity.putExtra(ContactsGlobal.USER_MAIL, getIntent().getStringExtra(ContactsGlobal.USER_MAIL));
                    nextActivity.putExtra(ContactsGlobal.USER_SKYPE, getIntent().getStringExtra(ContactsGlobal.USER_SKYPE));

                    startActivity(nextActivity);
                } else {
                    Intent nextActivity = new Intent(ContactAjouterPhotoActivity.this, ContactFicheActivity.class);

                    nextActivity.putExtra(ContactsGlobal.USER_ID, getIntent().getStringExtra(ContactsGlobal.USER_ID));
                    nextActivity.putExtra("URI", path);

                    startActivity(nextActivity);
                }

                finish();
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "Aucune photo séléctionnée", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Gardée si Android recrée l'écran pendant que l'appareil photo est ouvert.
        outState.putParcelable("imageUri", imageUri);
    }
}
