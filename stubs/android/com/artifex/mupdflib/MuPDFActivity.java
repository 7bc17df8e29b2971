/*
 * Stand-in of the PDF renderer's viewer activity: it renders nothing and shows the "docname" extra
 * and the path of the document it was given.
 */
package com.artifex.mupdflib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MuPDFActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("docname") + "\n" + getIntent().getData().getPath());
        setContentView(text);
    }
}
