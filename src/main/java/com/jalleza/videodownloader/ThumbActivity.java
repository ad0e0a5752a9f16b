package com.jalleza.videodownloader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetro.utils.FileUtil;
import com.jalleza.videodownloader.ui.FancyButton;
import com.jalleza.videodownloader.ui.UITool;

import java.io.File;

/**
 * Shows the thumbnail, name and size of the video in "file_path", with a button that plays it.
 */
public class ThumbActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumb);
        String filePath = getIntent().getStringExtra("file_path");
        File file = new File(filePath);

        ImageView thumb = findViewById(R.id.thumb);
        // getThumb falls back to the drawable when no frame can be read from the file, and gives
        // null only when that can't be decoded either.
        Bitmap bitmap = new FileUtil(this, getString(R.string.app_name)).getThumb(file, R.drawable.mp4);
        if (bitmap != null)
            thumb.setImageBitmap(bitmap);
        else
            thumb.setImageResource(R.drawable.mp4);
        ((TextView) findViewById(R.id.file_name_tv)).setText(file.getName());
        ((TextView) findViewById(R.id.file_size_tv)).setText(FileUtil.humanReadableByteCountBin(file.length()));

        FancyButton play = findViewById(R.id.play_video);
        play.setActivity(this);
        play.setOnClickListener(v -> startActivity(new Intent(this, PlayerActivity.class)
                .putExtra("file_path", filePath)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        new UITool().hideSystemUI(this);
    }
}
