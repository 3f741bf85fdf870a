/*
 * Form that creates a contact on the tablet from a name, phone, mail, Skype and an optional photo.
 * The photo button passes the typed fields to ContactAjouterPhotoActivity and closes this screen.
 * That screen starts this one again with the same ContactsGlobal extras plus the photo under
 * "URI". Validation only requires a non-empty trimmed name; ContactsUtils.insertContact then
 * receives the trimmed fields and the photo, or null if none was chosen.
 */
package contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;

import opteamit.com.belami.R;

/**
 * Nouveau contact : nom, téléphone, mail, Skype et photo. ContactAjouterPhotoActivity renvoie ici
 * les champs tapés avec la photo "URI".
 */
public class ContactNouveauActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_nouveau);

        final EditText name = (EditText) findViewById(R.id.editText_name);
        final EditText phone = (EditText) findViewById(R.id.editText_phone);
        final EditText mail = (EditText) findViewById(R.id.editText_mail);
        final EditText skype = (EditText) findViewById(R.id.editText_skype);
        // Null on first opening; it is only set when the screen comes back from the photo step.
        final String photo = getIntent().getStringExtra("URI");

        // A missing extra gives null, which an EditText shows as empty, so the first opening
        // starts with blank fields.
        name.setText(getIntent().getStringExtra(ContactsGlobal.USER_NAME));
        phone.setText(getIntent().getStringExtra(ContactsGlobal.USER_PHONE));
        mail.setText(getIntent().getStringExtra(ContactsGlobal.USER_MAIL));
        skype.setText(getIntent().getStringExtra(ContactsGlobal.USER_SKYPE));
        if (photo != null) {
            Picasso.with(this).load(new File(photo.replace("file://", ""))).into((ImageView) findViewById(R.id.contactImage));
        }

        findViewById(R.id.button_ajouter_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ContactAjouterPhotoActivity.class);
                // The fields are passed untrimmed so they come back exactly as typed.
                intent.putExtra(ContactsGlobal.USER_NAME, name.getText().toString());
                intent.putExtra(ContactsGlobal.USER_PHONE, phone.getText().toString());
                intent.putExtra(ContactsGlobal.USER_MAIL, mail.getText().toString());
                intent.putExtra(ContactsGlobal.USER_SKYPE, skype.getText().toString());
                startActivity(intent);
                // ContactAjouterPhotoActivity rouvre cet écran avec les champs et la photo.
                finish();
            }
        });

        findViewById(R.id.button_valider).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name made only of spaces is rejected like an empty one; every other field may
                // stay empty.
                if (name.getText().toString().trim().isEmpty()) {
                    Toast.makeText(ContactNouveauActivity.this, "Indiquez le nom du contact", Toast.LENGTH_SHORT).show();
                    return;
                }
                ContactsUtils.insertContact(getApplicationContext(), name.getText().toString().trim(),
                        phone.getText().toString().trim(), mail.getText().toString().trim(),
                        skype.getText().toString().trim(), photo);
                finish();
            }
        });
    }
}
