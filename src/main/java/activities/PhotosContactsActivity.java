/*
 * Shows a grid of albums from the server and opens the chosen one in PhotosActivity, passing on
 * the "URI" extra this screen was started with. Each resume first fetches "user" and keeps it in
 * response1, then fetches "contacts/personneAgee/" and gives both results to the adapter. The
 * album button opens the device's image gallery through MediaStore instead.
 */
package activities;

import mirovo.ListProchesAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import opteamit.com.belami.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.JsonHTTPR;
import tools.Request;

public class PhotosContactsActivity extends Activity {

    /**
     * Filled on each resume; the grid click handler reads its items by position.
     */
    ListProchesAdapter adapter = new ListProchesAdapter();

    /**
     * Keeps the "user" response so the nested contacts callback can pass it to setItems together
     * with the contact list.
     */
    JSONObject response1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photos_liste_utilisateurs);

        LinearLayout allButton = (LinearLayout) findViewById(R.id.button_album);
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivity(intent);
            }
        });

        TextView text = (TextView) findViewById(R.id.textView_list);
        text.setText("Je choisis un album photo :");

        GridView photosGrid = (GridView) findViewById(R.id.people_list);
        photosGrid.setAdapter(adapter);
        photosGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int i, long l) {
                Intent intent = new Intent(PhotosContactsActivity.this, PhotosActivity.class);
                // Each grid item is a JSON object: its own "_id" goes out as the album, and the
                // "_id" of its nested "contact" object goes out as idTo.
                intent.putExtra("album", adapter.getItem(i).optString("_id"));
                intent.putExtra("idTo", adapter.getItem(i).optJSONObject("contact").optString("_id"));
                intent.putExtra("URI", getIntent().getStringExtra("URI"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The contacts request starts only inside this success callback, so setItems always gets
        // both responses; a failure of this first request never reaches setItems.
        Request.get(getApplicationContext(), "user", new JsonHTTPR(null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                response1 = response;

                Request.get(getApplicationContext(), "contacts/personneAgee/", new JsonHTTPR(null) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response2) {
                        adapter.setItems(response2, response1);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String string, Throwable t) {
                        Toast.makeText(getApplicationContext(), "Impossible de récupérer la liste des contacts"+" \n " + "ERREUR: " + string, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });


    }

}
