/*
 * Gets a photo from the camera or the gallery and sends it by mail to the address in the launching
 * intent's "mail" extra, then closes. The capture and pick flow mirrors the photo-adding screen:
 * request codes 0 and 100 select the branch in onActivityResult. The field imageUri, set just
 * before the camera starts and kept in the saved state, names the captured file. Both success
 * branches build the same ACTION_SEND intent and differ only in how the attachment URI is formed.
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

public class ContactEnvoyerPhotoActivity extends Activity {
    // Code to track which activity is returning
    protected final static int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 0;

    // URI of the photo taken
    private Uri imageUri;

    private static final int SELECT_PHOTO = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) imageUri = savedInstanceState.getParcelable("imageUri");

        setContentView(R.layout.activity_communiquer_partager);

        final RelativeLayout take_picture = (RelativeLayout) findViewById(R.id.button_communiquer_partager_appareil);
        final RelativeLayout choose_picture = (RelativeLayout) findViewById(R.id.button_communiquer_partager_gallerie);

        take_picture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // Timestamped file in the external storage root, for example
                // fname_1700000000000.jpg. The camera writes there because of EXTRA_OUTPUT.
                imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "fname_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));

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
                photoPickerIntent.setType("image/*");
                photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/jpeg", "image/png"});
                startActivityForResult(photoPickerIntent, SELECT_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {

                Log.d("urifilephoto", imageUri.toString());

                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                // Passing EXTRA_EMAIL as a one-element array prefills the recipient. The subject
                // is fixed text, and EXTRA_STREAM attaches the captured file.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/html");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getIntent().getStringExtra("mail")});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Je viens de t'envoyer une photo avec Bel Ami");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // setPackage limits delivery to that single app. If the app is not installed,
                // startActivity throws ActivityNotFoundException.
                intent.setPackage("com.trtf.blue");
                startActivity(intent);

                finish();
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "Photo non prise", Toast.LENGTH_SHORT).show();
            }

        }

        if (requestCode == SELECT_PHOTO) {

            if (resultCode == RESULT_OK) {

                Uri selectedImage = data.getData();
                String path = null;
                Log.d("","URI = "+ selectedImage);

                // Resolve the file path behind a content URI
                if (selectedImage != null && "content".equals(selectedImage.getScheme())) {
                    Cursor cursor = getContentResolver().query(selectedImage,
                            new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null);
                    // Index 0 is the DATA column, the only one projected, read from the first row.
                    cursor.moveToFirst();
                    path = cursor.getString(0);
                    cursor.close();
                } else {
                    path = selectedImage.getPath();
                }


                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/html");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getIntent().getStringExtra("mail")});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Je viens de t'envoyer une photo avec Bel Ami");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path ));
                intent.setPackage("com.trtf.blue");
                startActivity(intent);

                // The screen closes only after the send is started. On cancel it shows a toast and
                // stays open.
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
