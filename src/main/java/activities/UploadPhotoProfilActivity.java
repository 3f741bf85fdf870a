/*
 * Offers to take a profile photo with the camera or skip straight to MenuActivity. Taking one
 * builds a timestamped file on external storage, asks the camera app to write there, and on
 * RESULT_OK passes that file's URI to UploadPhotoProfilActivity2, which uploads it. imageUri is
 * saved and restored across recreation so the result handler still knows which file was written.
 */
package activities;

import activities.menu.MenuActivity;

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

import tools.PushScale;

public class UploadPhotoProfilActivity extends Activity {

    /**
     * The only request started here; onActivityResult compares against it.
     */
    protected static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 0;
    private Uri imageUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the target file chosen before the camera opened, if this instance is being
        // recreated.
        if (savedInstanceState != null) imageUri = savedInstanceState.getParcelable("imageUri");
        setContentView(R.layout.activity_upload_photo_profil);

        PushScale photo = (PushScale) findViewById(R.id.button_photo);
        PushScale later = (PushScale) findViewById(R.id.button_photo_later);

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UploadPhotoProfilActivity.this, MenuActivity.class);
                startActivity(intent);
            }
        });

        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The name is "fname_" plus the current time in milliseconds; for 12345 ms it
                // would be fname_12345.jpg, so each tap gets a new file.
                imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                        "fname_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent recData) {
        // A result code other than OK or CANCELED gets no response at all.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
                Intent intent = new Intent(UploadPhotoProfilActivity.this, UploadPhotoProfilActivity2.class);
                // imageUri is set in the click handler; if the activity is recreated while the
                // camera is open, it comes back from the saved state.
                intent.putExtra("URI", imageUri.toString());
                startActivity(intent);
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(UploadPhotoProfilActivity.this, "La photo n'a pas été prise", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Gardée si Android recrée l'écran pendant que l'appareil photo est ouvert.
        outState.putParcelable("imageUri", imageUri);
    }
}
