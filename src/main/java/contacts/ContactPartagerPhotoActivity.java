/*
 * Gets a photo from the camera or the gallery for the contact whose id arrives as "idTo" and
 * forwards it to UploadActivity with "idTo" and "URI". For the camera, the target file URI is made
 * before launch, kept in imageUri and saved in the instance state, so onActivityResult can still
 * find it after the screen is recreated. For the gallery, only the path of the returned URI is
 * passed on. A cancelled pick shows a toast and leaves the screen open.
 */
package contacts;

import activities.UploadActivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import opteamit.com.belami.R;

/**
 * Une photo de l'appareil ou de la galerie pour un contact qui est sur Bel Ami ("idTo") : elle
 * part dans l'album partagé avec lui par UploadActivity.
 */
public class ContactPartagerPhotoActivity extends Activity {
    /**
     * onActivityResult treats every request code other than this one as a gallery result.
     */
    protected final static int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 0;
    private static final int SELECT_PHOTO = 100;

    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored here, before any pending result is delivered, because a recreated screen would
        // otherwise have lost the capture target.
        if (savedInstanceState != null) imageUri = savedInstanceState.getParcelable("imageUri");
        setContentView(R.layout.activity_communiquer_partager);

        findViewById(R.id.button_communiquer_partager_appareil).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file name includes the current time, so each capture writes a new file
                // instead of overwriting the last one.
                imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "fname_" + System.currentTimeMillis() + ".jpg"));
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(cameraIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }
        });

        findViewById(R.id.button_communiquer_partager_gallerie).setOnClickListener(new View.OnClickListener() {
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
        // On cancel, the screen stays open so the user can try the camera or the gallery again.
        if (resultCode != RESULT_OK) {
            Toast.makeText(this, "Aucune photo choisie", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, UploadActivity.class);
        intent.putExtra("idTo", getIntent().getStringExtra("idTo"));
        intent.putExtra("URI", requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE ? imageUri.toString() : data.getData().getPath());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Gardée si Android recrée l'écran pendant que l'appareil photo est ouvert.
        outState.putParcelable("imageUri", imageUri);
    }
}
