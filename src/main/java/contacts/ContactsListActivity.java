package contacts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import opteamit.com.belami.R;

/**
 * Les contacts de la tablette (nom et photo) ; un contact ouvre sa fiche, la tuile du haut en
 * ajoute un.
 */
public class ContactsListActivity extends Activity {

    private SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_list);

        // The cursor stays null until onResume runs the query. The query must include _ID: the
        // adapter needs it, and it becomes the id in onItemClick.
        adapter = new SimpleCursorAdapter(this, R.layout.item_contact, null,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_URI},
                new int[]{R.id.text_name, R.id.image_photo}, 0);
        // Sans photo, la vignette garde l'image du layout. La photo d'un contact peut changer sous
        // la même adresse : elle est relue à chaque fois, sans le cache de Picasso.
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int column) {
                // Returning true for every ImageView stops the adapter's default image binding, so
                // a missing photo leaves the layout image in place.
                if (view instanceof ImageView) {
                    String photo = cursor.getString(column);
                    if (photo != null) {
                        Picasso.with(view.getContext()).load(Uri.parse(photo))
                                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into((ImageView) view);
                    }
                    return true;
                }
                return false;
            }
        });

        GridView grid = (GridView) findViewById(R.id.contacts_list);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), ContactFicheActivity.class);
                // The id is the row's _ID in the contacts provider, passed as a string.
                intent.putExtra(ContactsGlobal.USER_ID, String.valueOf(id));
                startActivity(intent);
            }
        });

        findViewById(R.id.button_contact_ajouter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ContactNouveauActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relue à chaque retour, pour montrer les contacts ajoutés ou supprimés.
        Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_URI},
                null, null, ContactsContract.Contacts.DISPLAY_NAME);
        // changeCursor closes the previous cursor, so repeated resumes do not leave cursors open.
        adapter.changeCursor(cursor);
    }

    @Override
    protected void onDestroy() {
        // Closes the last cursor when the screen is destroyed.
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
