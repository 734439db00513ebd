/*
 * Bare activity whose onCreate uses the layout id from setLayout as its content, and setLayout
 * always returns 0.
 */
package com.ixrefen.app.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivitys extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayout());
    }

    private int setLayout() {
        return 0;
    }

}
