/*
 * Fills the contact detail screen from the extras of the intent that opened it. Four text views
 * take their strings straight from ContactAdapter's keys. The photo is loaded through Picasso only
 * when a non-empty photo address came with the intent. PeopleViewActivity runs this same path.
 */
package com.renrator;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrator.People.ContactAdapter;
import com.squareup.picasso.Picasso;

/** Shows the person ContactAdapter hands on: photo, name, occupation, call code and mobile. */
public class ContactViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_view);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.txt_Nam)).setText(intent.getStringExtra(ContactAdapter.PEP_Nam));
        ((TextView) findViewById(R.id.txt_occ)).setText(intent.getStringExtra(ContactAdapter.PEP_OCc));
        ((TextView) findViewById(R.id.txt_it)).setText(intent.getStringExtra(ContactAdapter.PEP_Rco));
        ((TextView) findViewById(R.id.txt_mob)).setText(intent.getStringExtra(ContactAdapter.PEP_Mob));
        String pho = intent.getStringExtra(ContactAdapter.PEP_Pho);
        // With no photo address the layout's own image stays; while a load is pending, or when it
        // fails, ic_person is shown instead.
        if (pho != null && !pho.equals("")) {
            Picasso.get().load(pho).error(R.drawable.ic_person).placeholder(R.drawable.ic_person).into((ImageView) findViewById(R.id.img_pho));
        }
    }
}
