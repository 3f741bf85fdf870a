/*
 * Lists the contacts returned by "contacts/personneAgee/" in a grid. A tap starts UploadActivity
 * with that contact's id as "idTo" and passes on, unchanged, the photo reference this screen
 * received in its own "URI" extra. The list is fetched again on every onResume, and a failed fetch
 * only shows a toast.
 */
package activities;

import mirovo.ListProchesPartagerAdapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import opteamit.com.belami.R;

import org.json.JSONArray;

import tools.JsonHTTPR;
import tools.Request;

public class PartagerActivity extends Activity {

	private Uri imageUri;
	protected static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 0;
	
	/**
	 * Created with the activity; it stays empty until the first response fills it through
	 * setItems.
	 */
	ListProchesPartagerAdapter adapter = new ListProchesPartagerAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photos_liste_utilisateurs);
		LinearLayout album = (LinearLayout)findViewById(R.id.button_album);
		// The shared layout's album button is set to GONE here, which also frees the space it
		// would take.
		album.setVisibility(View.GONE);
		
		TextView textView_list = (TextView)findViewById(R.id.textView_list);
		textView_list.setText("Avec qui souhaitez-vous partager votre photo ?");
		
		final GridView list = (GridView) findViewById(R.id.people_list);
		
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent uploadIntent = new Intent(PartagerActivity.this, UploadActivity.class);
				
				// The recipient id is the "_id" of the "contact" object inside the tapped item.
				uploadIntent.putExtra("idTo", adapter.getItem(position).optJSONObject("contact").optString("_id"));
				uploadIntent.putExtra("URI", PartagerActivity.this.getIntent().getStringExtra("URI"));
				PartagerActivity.this.startActivity(uploadIntent);
				
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every return to this screen, so each response replaces the adapter's items.
		Request.get(getApplicationContext(), "contacts/personneAgee/", new JsonHTTPR(null) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				adapter.setItems(response);
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(getApplicationContext(), "Impossible de récupérer la liste des contacts", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
