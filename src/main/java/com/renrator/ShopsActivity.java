package com.renrator;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renrator.shop.ShopAdapter;

/** A shop's screen: titled by the shop number that ShopAdapter and BookmarkAdapter send. */
public class ShopsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(ShopAdapter.INTENT_NO));
    }
}
