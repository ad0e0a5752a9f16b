/*
 * Shows the name of the file passed in the "dnl_info" extra. When the button is tapped, it asks
 * for write-to-storage permission and then switches the screen into a downloading state. In that
 * state the same button is reassigned to open ListActivity with the same DownloadInfo and close
 * this screen. The direct path and the permission-result path both end in startDownload, so either
 * way the screen changes the same way.
 */
package com.jalleza.videodownloader;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.fenvetro.data.DownloadInfo;
import com.jalleza.videodownloader.ui.FancyButton;
import com.jalleza.videodownloader.ui.UITool;

public class ProgressActivity extends BaseActivity {
    /**
     * Request code matched in onRequestPermissionsResult; results carrying any other code are
     * ignored there.
     */
    private static final int PERMISSION_STORAGE_CODE = 1000;
    private ProgressBar file_progress;
    private ImageView file_icon;
    private FancyButton start_download;
    private TextView file_name;
    private DownloadInfo downloadInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);
        initRes();
    }

    private void initRes() {
        // The starting intent must carry extras holding a DownloadInfo under "dnl_info": with no
        // extras this line throws, and with no entry the name lookup below throws.
        downloadInfo = (DownloadInfo)getIntent().getExtras().getSerializable("dnl_info");

        file_icon = findViewById(R.id.file_icon);
        file_progress = findViewById(R.id.file_progress);
        file_progress.setVisibility(View.INVISIBLE);

        start_download = findViewById(R.id.start_download);
        start_download.setActivity(this);
        // If the permission is already granted, the downloading view starts at once; otherwise the
        // answer arrives later in onRequestPermissionsResult.
        start_download.setOnClickListener(e -> {
            //check runtime permission
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE_CODE);
            } else {
                startDownload();
            }
        });
        file_name = findViewById(R.id.file_name);
        file_name.setText(downloadInfo.getVideo_name());
    }

    /**
     * Only changes views here: the progress bar is shown, the icon hidden, and the label and
     * button text replaced. Replacing the click listener means a second tap navigates onward
     * instead of checking the permission again.
     */
    private void startDownload() {
        file_progress.setVisibility(View.VISIBLE);
        file_icon.setVisibility(View.INVISIBLE);
        file_name.setText("Downloading...");
        start_download.setText("NEXT");
        start_download.setOnClickListener(e -> {
            // CLEAR_TOP drops activities above an existing ListActivity, and finish() removes this
            // screen from the back stack.
            startActivity(new Intent(ProgressActivity.this, ListActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("dnl_info", downloadInfo));
            finish();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case PERMISSION_STORAGE_CODE:
            {
                // An empty result array counts as denied, just as an explicit refusal does.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    //permission allowed
                    startDownload();
                    // After the state change, any soft keyboard tied to the focused view is
                    // hidden; with nothing focused this step is skipped.
                    View view = this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } else{
                    //permission denied
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        new UITool().hideSystemUI(this);
    }
}
