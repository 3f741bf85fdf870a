/*
 * Lets the user pick a photo to share, either by taking one with the camera or by choosing one
 * from the gallery, and hands it to PartagerActivity in the "URI" extra. Each button starts an
 * activity for a result under its own request code, and onActivityResult tells the two apart by
 * that code. The camera path keeps its target file in imageUri across the round trip. The gallery
 * path turns the returned content URI into a file path.
 */
package activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

import opteamit.com.belami.R;

public class CommuniquerPartagerPhotosActivity extends Activity {

	/**
	 * Set when the camera is launched and read back in onActivityResult; the saved state keeps it
	 * if the activity is recreated in between.
	 */
	private Uri imageUri;
	/**
	 * The two request codes must differ, since onActivityResult routes on them alone.
	 */
	private static final int SELECT_PHOTO = 100;
	protected static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) imageUri = savedInstanceState.getParcelable("imageUri");
		setContentView(R.layout.activity_communiquer_partager);		
		RelativeLayout button_partager_appareil = (RelativeLayout)findViewById(R.id.button_communiquer_partager_appareil);
		RelativeLayout button_partager_gallerie = (RelativeLayout)findViewById(R.id.button_communiquer_partager_gallerie);
		
		button_partager_appareil.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			    // The file name is "fname_" plus the current time in milliseconds plus ".jpg", at
			    // the root of external storage, so each capture writes a new file.
			    imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "fname_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
			    // With EXTRA_OUTPUT, the camera writes the full image to this file, which is why
			    // the result branch reads imageUri and not the returned intent.
			    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			    startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
			}
		});
		
		button_partager_gallerie.setOnClickListener(new View.OnClickListener() {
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
    	
    	if(requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE){
    		if ( resultCode == RESULT_OK) {
    			// The camera branch passes a file-scheme URI string, while the gallery branch
    			// below passes a plain path, so the "URI" extra can hold either form.
    			Log.d("urifilephoto", imageUri.toString());
    			Intent intent_partager = new Intent(CommuniquerPartagerPhotosActivity.this, PartagerActivity.class); 	        	    
   			    intent_partager.putExtra("URI", imageUri.toString());
   			    startActivity(intent_partager);
            }else if (resultCode == RESULT_CANCELED) {
            	// Result codes other than OK and CANCELED end here with no message.
            	Toast.makeText(this, "Photo non prise", Toast.LENGTH_SHORT).show();
            }
    	}
        
        
        if (requestCode == SELECT_PHOTO){
        	if(resultCode == RESULT_OK){
                Uri selectedImage = data.getData();
                
                Log.d("","URI = "+selectedImage);
    			String fileSrc= null;
    			if (selectedImage != null && "content".equals(selectedImage.getScheme())) {
    			    Cursor cursor = getContentResolver().query(selectedImage, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
    			    cursor.moveToFirst();
    			    fileSrc = cursor.getString(0);
    			    cursor.close();
    			} else {
    			    fileSrc = selectedImage.getPath();
    			}
    			Intent intent_partager = new Intent(CommuniquerPartagerPhotosActivity.this, PartagerActivity.class); 	        	    
    			intent_partager.putExtra("URI", fileSrc);
    			startActivity(intent_partager);
        	}else if (resultCode == RESULT_CANCELED) {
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
