/*
 * Full-screen player for the path given in the "file_path" extra, using a VideoView with a
 * MediaController whose back key closes the screen. The playback position is kept in pos when the
 * screen pauses and saved with the instance state. Resuming reloads the video and seeks back to
 * that position. A popup menu offers Loop, which restarts playback each time the video completes.
 */
package com.jalleza.videodownloader;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.PopupMenu;
import android.widget.VideoView;

import com.jalleza.videodownloader.ui.UITool;

public class PlayerActivity extends Activity{

    private VideoView videoPlayer;
    private Uri myVideoUri;
    private Button back , more;
    /**
     * Playback position kept when the screen pauses, so resuming, or a recreated screen, goes on
     * from there.
     */
    private int pos;
    public static final int IDM_LOOP		=	101;
    public static final int IDM_PRIVACY		=	102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        new UITool().hideSystemUI(this);

        videoPlayer =  findViewById(R.id.video_view);
        back =  findViewById(R.id.back_to_download);
        more = findViewById(R.id.details);
        // Back calls the activity's own onBackPressed, which closes the player.
        back.setOnClickListener(v -> super.onBackPressed());

        registerForContextMenu(more);
        more.setOnClickListener(this::createOptionsMenu);
        String myVideoUrl = getIntent().getStringExtra("file_path");
        myVideoUri = Uri.parse(myVideoUrl);
        videoPlayer.setVideoURI(myVideoUri);
        videoPlayer.seekTo(1);
        videoPlayer.requestFocus();
        videoPlayer.setMediaController(new MediaController(PlayerActivity.this){
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // The controller's context is this activity, so the back key closes the player
                // screen.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    ((Activity) getContext()).finish();
                }
                return super.dispatchKeyEvent(event);
            }
        });
        videoPlayer.performClick();
        play();
    }

    /**
     * Shows a popup with a single item, "Loop", with id 0. Choosing it sets a completion listener
     * that calls play again, so the video repeats until the screen closes.
     */
    private void createOptionsMenu(View view){
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenu().add(0, 0, 0, "Loop");
        popup.show();
        popup.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
           if (id== 0) {
               videoPlayer.setOnCompletionListener(mp -> play());
           }

            return true;
        });
    }
    public void play(){
        videoPlayer.start();
        videoPlayer.performClick();
    }
    public void pause(View v){
        videoPlayer.pause();
    }
    /**
     * stopPlayback releases the player, and resume reopens the same video so it can play again.
     */
    public void stop(View v){
        videoPlayer.stopPlayback();
        videoPlayer.resume();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the position kept at pause, so a recreated activity, for example after rotation,
        // can seek back to it.
        outState.putInt("pos", pos);
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // onRestoreInstanceState runs before onResume, which seeks to pos again and starts
        // playback.
        pos = savedInstanceState.getInt("pos");
        videoPlayer.seekTo(savedInstanceState.getInt("pos"));
        videoPlayer.start();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        // The position is read while the player still holds it, before the activity pauses.
        pos = videoPlayer.getCurrentPosition();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Setting the video again starts it from its beginning, so it seeks back to the kept
        // position.
        videoPlayer.setVideoURI(myVideoUri);
        videoPlayer.seekTo(pos);
        play();
        super.onResume();
    }
}
