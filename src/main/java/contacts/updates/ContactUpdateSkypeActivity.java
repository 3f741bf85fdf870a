/*
 * Screen that edits a contact's Skype id. The contact id arrives in the ContactsGlobal.USER_ID
 * extra, the prompt names the contact, and the field starts with the id found by getSkypeById.
 * Valider stores the typed text through ContactsUtils.updateSkype. Both buttons then open
 * ContactFicheActivity for that id and finish this screen.
 */
package contacts.updates;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import contacts.ContactFicheActivity;
import contacts.ContactsGlobal;
import contacts.ContactsUtils;

import opteamit.com.belami.R;

public class ContactUpdateSkypeActivity extends Activity{

    private TextView textInstruction;
    private EditText editTextSkype;

    private Button btnAnnuler;
    private Button btnValider;

    String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_update_skype);

        textInstruction = (TextView) findViewById(R.id.textView_instruction);
        editTextSkype = (EditText) findViewById(R.id.editText_skype);

        btnAnnuler = (Button) findViewById(R.id.button_annuler);
        btnValider = (Button) findViewById(R.id.button_valider);
        // userId must be read before the lookups below, which all query by it.
        userId = getIntent().getStringExtra(ContactsGlobal.USER_ID);

        textInstruction.setText(String.format("Quel est l'identifiant Skype de %s ?", ContactsUtils.getNameById(getApplicationContext(), userId)));
        // getSkypeById gives "" when no Skype row exists, so the field starts empty and a save
        // then inserts a new IM row.
        editTextSkype.setText(ContactsUtils.getSkypeById(getApplicationContext(), userId));

        // The final intent, carrying the same id, is built once and captured by both anonymous
        // listeners.
        final Intent intent = new Intent(getApplicationContext(), ContactFicheActivity.class);
        intent.putExtra(ContactsGlobal.USER_ID, userId);

        btnValider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                // The fiche opens after updateSkype returns, whatever its boolean result.
                ContactsUtils.updateSkype(getApplicationContext(), userId, editTextSkype.getText().toString());

                startActivity(intent);
                finish();
            }
        });

        btnAnnuler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Annuler returns without saving, so the stored Skype id is unchanged.
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    protected void onResume(){
        super.onResume();
    }
}
