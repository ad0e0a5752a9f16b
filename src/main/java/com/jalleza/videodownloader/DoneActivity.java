package com.jalleza.videodownloader;

import android.content.Intent;
import android.os.Bundle;

import com.jalleza.videodownloader.ui.FancyButton;
import com.jalleza.videodownloader.ui.UITool;

/**
 * End of FilesActivity's chain. Opened by the app itself (MODE_PLUG) it goes straight on to
 * MainActivity; opened from another app it offers a button back to that app, named by "pkg".
 */
public class DoneActivity extends BaseActivity {

    private static final int MODE_PLUG = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("mode", MODE_PLUG) == MODE_PLUG) {
            startMainActivity();
            return;
        }
        setContentView(R.layout.activity_done);
        new UITool().hideSystemUI(this);
        String pkg = getIntent().getStringExtra("pkg");

        FancyButton backToApp = findViewById(R.id.backToApp);
        backToApp.setActivity(this);
        backToApp.setOnClickListener(v -> {
            // No launch intent means the app is gone or has no launcher screen.
            Intent launch = pkg == null ? null : getPackageManager().getLaunchIntentForPackage(pkg);
            if (launch == null) {
                startMainActivity();
                return;
            }
            startActivity(launch);
            finish();
        });
    }

    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
