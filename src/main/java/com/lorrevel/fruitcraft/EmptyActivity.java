package com.lorrevel.fruitcraft;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened by EmptyActivityShow on top of the Corona activity. It shows nothing and finishes at once,
 * so the Corona activity is paused and then resumed.
 */
public class EmptyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
