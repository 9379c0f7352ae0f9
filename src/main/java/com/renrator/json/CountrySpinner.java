package com.renrator.json;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/** The country choice on the register screen. */
public class CountrySpinner extends Spinner {
    public CountrySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
