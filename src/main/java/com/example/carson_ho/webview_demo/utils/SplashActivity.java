package com.example.carson_ho.webview_demo.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.example.carson_ho.webview_demo.Yssm;
import com.srsb.dsnr.nearme.gamecenter.R;

/**
 * The launcher. Until the privacy terms are agreed to it hands over to Yssm; afterwards it shows
 * the splash screen.
 */
public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same file and key that Yssm's confirm writes.
        if (getSharedPreferences("person", MODE_PRIVATE).getBoolean("yssm", false)) {
            setContentView(R.layout.activity_splash);
            return;
        }
        // Nothing else waits on consent, so the listener only records the choice.
        Yssm.authCallback = new Yssm.authCallback() {
            @Override
            public void callback(boolean agree) {
                Log.i(TAG, "privacy terms agreed: " + agree);
            }
        };
        startActivity(new Intent(this, Yssm.class));
        finish();
    }
}
