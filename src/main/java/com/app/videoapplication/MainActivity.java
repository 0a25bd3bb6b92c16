package com.app.videoapplication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.romantic.quotes.R;

/**
 * The launcher: the count panel above the video grid, both fragments in activity_main.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
