/*
 * Shows the photos of one album, identified by the "album" extra, in a grid loaded from "contact/"
 * plus that id on each onResume. On success it attaches the adapter and click listener, then fills
 * the adapter with the photos and an unread comment list. That list comes from the contact object
 * when the stored id matches its _id, and from personneAgee otherwise. A tap opens
 * PhotosFullScreenActivity. A 403 clears the stored credentials and returns to MainActivity.
 */
package activities;

import mirovo.ListPhotosAdapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import opteamit.com.belami.R;

import org.json.JSONObject;

import tools.JsonHTTPR;
import tools.Request;

public class PhotosActivity extends Activity {

	ListPhotosAdapter adapter = new ListPhotosAdapter();
	String album;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photos_liste_photo);
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		Bundle extras = this.getIntent().getExtras();
		if(extras != null) {
			album = extras.getString("album");
		}

		// If the intent has no extras, album keeps its previous value; on a first resume that
		// value is null, which string concatenation turns into the text "null" in the path.
		Request.get(getApplicationContext(), "contact/" + album, new JsonHTTPR(null) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// The adapter and listener are attached inside the callback, so they are set again
				// after each successful load.
				final GridView list = (GridView) findViewById(R.id.photo_list);
				list.setAdapter(adapter);
				
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						Intent bigPhotoIntent = new Intent(PhotosActivity.this, PhotosFullScreenActivity.class);
						// The index is mirrored: with 5 photos, tapping position 0 sends 4 and
						// position 4 sends 0, so the full-screen screen counts from the other end
						// of the list.
						bigPhotoIntent.putExtra("position", list.getCount() - position - 1);
						bigPhotoIntent.putExtra("album", album);
						PhotosActivity.this.startActivity(bigPhotoIntent);
						
					}
				});

				Log.d("debugg", "json response : " + response);

				//in contact detail the personnage agée will be an object with intern user as object
				SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
				// The stored id comes from the "prefs" file, not "preferences", and defaults to
				// "0" when none is stored.
				String myId = settings.getString("id", "0");
				String otherId = response.optJSONObject("contact").optString("_id");
				if(myId.contentEquals(otherId)) {
					adapter.setItems(response.optJSONArray("photos"), response.optJSONObject("contact").optJSONArray("unReadComm"), album);
				}else {
					adapter.setItems(response.optJSONArray("photos"), response.optJSONObject("personneAgee").optJSONArray("unReadComm"), album);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Unlike AideActivity, a 403 here also clears the stored login and password along
				// with the user.
				if(statusCode == 403 ){
					SharedPreferences settings = getSharedPreferences("preferences", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("user", "");
					editor.putString("login", "");
					editor.putString("password", "");
					editor.apply();
					Toast.makeText(getApplicationContext(), "VOTRE COMPTE EST BLOQUÉ", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getApplicationContext(), MainActivity.class); 	        	    
					startActivity(intent);	
				}else {
					// Every other failure status, 401 included, only shows this toast and leaves
					// the grid as it was.
					Toast.makeText(getApplicationContext(), "Impossible de récupérer les photos", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
