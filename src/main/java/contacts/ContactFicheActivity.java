/*
 * Shows one device contact, looked up by the id in the launching intent, and offers actions on it:
 * opening the phone, mail and skype update screens, changing its photo, deleting it, mailing,
 * calling over skype and sharing photos. onCreate only binds views. onResume reloads the fields
 * from the contacts store, applies a photo passed back under the "URI" extra, sets the listeners
 * and asks the server whether the contact's mail matches a username in its contact list. That
 * server answer sets isContactInBelAmi and the two ids, which later decide what the send-photo and
 * view-photos buttons do. The edit and photo actions start another screen and finish this one.
 */
package contacts;

import activities.PhotosActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import contacts.updates.ContactUpdateMailActivity;
import contacts.updates.ContactUpdatePhoneActivity;
import contacts.updates.ContactUpdateSkypeActivity;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import opteamit.com.belami.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.JsonHTTPR;
import tools.Request;

public class ContactFicheActivity extends Activity {

    private TextView textName, textPhone, textMail, textSkype;
    private Button btnSendMail, btnSendPhoto, btnSkype, btnVoirPhotos;
    private ImageView imageEditPhone, imageEditMail, imageEditSkype;
    private ImageView contactImage;
    private Button btnDeleteContact;
    /**
     * These are reread from the intent and the contacts store on every resume.
     */
    String userId, userPhone, userMail, userSkype;
    /**
     * Set only by the server lookup: the matched contact's _id and the _id of the list entry that
     * encloses it. They are passed on as idTo and album.
     */
    String id_user_bel_ami, album_bel_ami;
    /**
     * Starts false and is only ever set to true, by a matching server entry. Until that response
     * arrives, the send-photo button takes the invitation path.
     */
    Boolean isContactInBelAmi = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_fiche);

        textName = (TextView) findViewById(R.id.textView_name);
        textPhone = (TextView) findViewById(R.id.textView_phone);
        textMail = (TextView) findViewById(R.id.textView_mail);
        textSkype = (TextView) findViewById(R.id.textView_skype);

        contactImage = (ImageView) findViewById(R.id.contactImage);
        imageEditPhone = (ImageView) findViewById(R.id.image_edit_phone);
        imageEditMail = (ImageView) findViewById(R.id.image_edit_mail);
        imageEditSkype = (ImageView) findViewById(R.id.image_edit_skype);
        btnSendMail = (Button) findViewById(R.id.button_envoyer_mail);
        btnSendPhoto = (Button) findViewById(R.id.button_envoyer_photo);
        btnVoirPhotos = (Button) findViewById(R.id.button_voir_photos);
        btnSkype = (Button) findViewById(R.id.button_contacter_skype);

        btnDeleteContact = (Button) findViewById(R.id.button_supprimer_contact);

        // Stays hidden until the server lookup finds the contact.
        btnVoirPhotos.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reading in onResume rather than onCreate refreshes the fields each time the screen
        // returns to the foreground.
        userId = getIntent().getStringExtra(ContactsGlobal.USER_ID);
        userPhone = ContactsUtils.getPhoneById(getApplicationContext(), userId);
        userMail = ContactsUtils.getMailById(getApplicationContext(), userId);
        userSkype = ContactsUtils.getSkypeById(getApplicationContext(), userId);

        textName.setText(ContactsUtils.getNameById(getApplicationContext(), userId));
        // Si contact a number
        if (!userPhone.isEmpty()) {
            // An empty phone leaves the view with its layout text. Unlike mail and skype, there is
            // no button to hide for it.
            textPhone.setTypeface(Typeface.DEFAULT_BOLD);
            textPhone.setText(userPhone);
        }

        // Si contact a un mail
        if (!userMail.isEmpty()) {
            btnSendMail.setVisibility(View.VISIBLE);

            textMail.setTypeface(Typeface.DEFAULT_BOLD);
            textMail.setText(userMail);
        } else {
            btnSendMail.setVisibility(View.GONE);
        }

        // Si contact a un skype
        if (!userSkype.isEmpty()) {
            btnSkype.setVisibility(View.VISIBLE);

            textSkype.setTypeface(Typeface.DEFAULT_BOLD);
            textSkype.setText(userSkype);
        } else {
            btnSkype.setVisibility(View.GONE);
        }

        imageEditPhone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ContactUpdatePhoneActivity.class);
                intent.putExtra(ContactsGlobal.USER_ID, userId);

                startActivity(intent);

                // Finishing removes this sheet from the back stack, so closing the edit screen
                // does not return to this instance.
                finish();
            }
        });

        imageEditMail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ContactUpdateMailActivity.class);
                intent.putExtra(ContactsGlobal.USER_ID, userId);

                startActivity(intent);

                finish();
            }
        });

        imageEditSkype.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ContactUpdateSkypeActivity.class);
                intent.putExtra(ContactsGlobal.USER_ID, userId);

                startActivity(intent);

                finish();
            }
        });

        contactImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ContactAjouterPhotoActivity.class);
                // With USER_ID set, the photo screen reopens a new sheet for this id and carries
                // the picture under "URI".
                intent.putExtra(ContactsGlobal.USER_ID, userId);

                startActivity(intent);

                finish();
            }
        });

        // Si retour de Ajout photo
        if (getIntent().getStringExtra("URI") != null) {
            if (ContactsUtils.updatePhoto(getApplicationContext(), userId, getIntent().getStringExtra("URI"))) {
                File photo_file = new File(getIntent().getStringExtra("URI").replace("file://",""));

                if (photo_file.exists()) {
                    Picasso.with(this).load(photo_file).into(contactImage);
                }
            }
        }

        btnDeleteContact.setVisibility(View.VISIBLE);

        btnDeleteContact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(ContactFicheActivity.this);
                dialog.setContentView(R.layout.dialog_delete_contact);

                ((TextView)dialog.findViewById(R.id.text)).setText("Êtes-vous sûr de vouloir supprimer " + ContactsUtils.getNameById(getApplicationContext(), userId) + " ?");


                // This local shadows the field: the dialog's own image view gets the contact
                // photo.
                ImageView contactImage = (ImageView)dialog.findViewById(R.id.image);
                Uri photoUri = ContactsUtils.getPhotoUriById(getApplicationContext(), userId);
                // A contact without a photo leaves the dialog image as the layout has it. A read
                // error is only printed.
                if (photoUri != null) {
                    try {
                        InputStream input = getContentResolver().openInputStream(photoUri);

                        Bitmap photo = BitmapFactory.decodeStream(input);
                        contactImage.setImageBitmap(photo);

                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
                Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCANCEL);

                // Deletes the contact, then closes both the dialog and the sheet, since the
                // sheet's contact is now gone.
                dialogButtonOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remove contact
                        deleteContact(userId);

                        dialog.dismiss();
                        finish();
                    }
                });
                dialogButtonCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

                // Sized after show() so the dialog window fills the screen in both directions.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        });

        // Si contact a une photo
        Uri photoUri = ContactsUtils.getPhotoUriById(getApplicationContext(), userId);
        // Decodes the full stored photo through the content resolver. If there is none, the view
        // keeps whatever it already shows.
        if (photoUri != null) {
            try {
                InputStream input = getContentResolver().openInputStream(photoUri);

                Bitmap photo = BitmapFactory.decodeStream(input);
                contactImage.setImageBitmap(photo);

                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        btnSendPhoto.setVisibility(View.VISIBLE);

        // The lookup is asynchronous. The listeners below are set before the reply arrives and
        // read the flag and ids only when clicked.
        haveContactBelAmiAndChangeButtonFonction(userMail);

        btnSkype.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent skypeIntent = new Intent("android.intent.action.VIEW");
                // Reads the skype name afresh and builds a URI such as skype:some.name?call. It is
                // addressed to a fixed component and started with FLAG_ACTIVITY_NEW_TASK.
                String contactNumber = ContactsUtils.getSkypeById(getApplicationContext(), userId);
                skypeIntent.setData(Uri.parse("skype:" + contactNumber + "?call"));

                skypeIntent.setComponent(new ComponentName("com.skype.raider", "com.skype.raider.Main"));
                skypeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(skypeIntent);
            }
        });

        btnSendMail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses SENDTO with a mailto URI built from userMail, restricted by setPackage to
                // one mail app.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", userMail, null));
                intent.setPackage("com.trtf.blue");
                startActivity(intent);
            }
        });

        btnVoirPhotos.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PhotosActivity.class);
                // Both extras come from the server lookup, and the button is visible only after
                // they are set.
                intent.putExtra("album", album_bel_ami);
                intent.putExtra("idTo", id_user_bel_ami);

                startActivity(intent);
            }
        });

        btnSendPhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Matched contacts share inside the app by their server id. Others get a
                // contact/create request, then the mail-based photo screen, which replaces this
                // sheet.
                if (isContactInBelAmi)
                {
                    Intent intent_partager_photo = new Intent(getApplicationContext(), ContactPartagerPhotoActivity.class);
                    intent_partager_photo.putExtra("idTo", id_user_bel_ami);

                    startActivity(intent_partager_photo);
                }
                else {
                    AddBelAmiOrSendInvitation(userMail);

                    Intent intent = new Intent(getApplicationContext(), ContactEnvoyerPhotoActivity.class);
                    intent.putExtra("mail", userMail);

                    startActivity(intent);

                    finish();
                }
            }
        });
    }

    /**
     * Posts the mail under the key personneAgee to contact/create. Both callbacks are empty, so
     * success or failure has no effect here and the caller continues at once. A JSONException on
     * put is only printed, and the request is still sent.
     */
    public void AddBelAmiOrSendInvitation(String userMail) {
        JSONObject entity = new JSONObject();

        try {
            entity.put("personneAgee", userMail);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request.post(getApplicationContext(), "contact/create", entity, new JsonHTTPR(null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Fetches contacts/personneAgee/ and scans every array entry for one whose contact.username
     * equals the given mail. On a match it sets the flag, shows the view-photos button and keeps
     * contact._id as id_user_bel_ami and the entry's own _id as album_bel_ami. It then downloads
     * the photo from the uploads URL plus contact.photo and passes the file to updatePhoto as a
     * file URI. If several entries match, each repeats this and the ids of the last one stay. A
     * failed request shows a toast with the server text appended.
     */
    public void haveContactBelAmiAndChangeButtonFonction(final String userMail) {
        Request.get(getApplicationContext(), "contacts/personneAgee/", new JsonHTTPR(null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                for (int i = 0; i < response.length(); i++)
                {
                    if (response.optJSONObject(i).optJSONObject("contact").optString("username").equals(userMail)) {
                        isContactInBelAmi = true;
                        btnVoirPhotos.setVisibility(View.VISIBLE);

                        id_user_bel_ami = response.optJSONObject(i).optJSONObject("contact").optString("_id");
                        album_bel_ami = response.optJSONObject(i).optString("_id");

                        AsyncHttpClient client = new AsyncHttpClient();

                        client.get(getString(R.string.uploads_url) + response.optJSONObject(i).optJSONObject("contact").optString("photo"), new FileAsyncHttpResponseHandler(getApplicationContext()) {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, File file) {
                                // Only the store is updated here; the on-screen image is not
                                // changed.
                                ContactsUtils.updatePhoto(getApplicationContext(), userId, Uri.fromFile(file).toString());
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), "Impossible de se connecter au serveur" + responseString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes, in one batch, every raw contact whose CONTACT_ID equals the given id, which removes
     * the aggregated contact from the store. A RemoteException or OperationApplicationException is
     * only printed.
     */
    public void deleteContact(String contactId){
        ContentResolver cr = getApplicationContext().getContentResolver();
        ArrayList< ContentProviderOperation > operationList = new ArrayList< ContentProviderOperation >();
        String[] params = new String[] { contactId };
        operationList.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                .withSelection(ContactsContract.RawContacts.CONTACT_ID + "=?", params).build());
        try
        {
            cr.applyBatch(ContactsContract.AUTHORITY, operationList);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }
}
