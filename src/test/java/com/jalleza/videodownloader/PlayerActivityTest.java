/*
 * Drives ThumbActivity and PlayerActivity, with ShadowVideoView recording playback state instead
 * of playing anything. The first test writes a 1536-byte file, opens it from ThumbActivity and
 * follows the player's buttons and menu. The second test installs RestartingVideoView, so that
 * setting the video again drops its position. It then checks that position and play state survive
 * a stop and restart and a recreate.
 */
package com.jalleza.videodownloader;

import static com.jalleza.videodownloader.AppTestSupport.app;
import static com.jalleza.videodownloader.AppTestSupport.assertOpened;
import static com.jalleza.videodownloader.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

/**
 * ThumbActivity opens the player, which plays, loops, pauses, stops
 * and goes back.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Test
    public void thumbOpensThePlayerWhichPlaysLoopsFromTheMenuPausesStopsAndGoesBack() throws Exception {
        // 1536 bytes, shown on the thumb screen as 1.5 KiB (1536 / 1024).
        File file = new File(app().getFilesDir(), "clip.mp4");
        Files.write(file.toPath(), new byte[1536]);
        ThumbActivity thumb = Robolectric.buildActivity(ThumbActivity.class,
                new Intent(app(), ThumbActivity.class).putExtra("file_path", file.getPath())).setup().get();
        assertEquals("clip.mp4", ((TextView) thumb.findViewById(R.id.file_name_tv)).getText().toString());
        assertEquals("1.5 KiB", ((TextView) thumb.findViewById(R.id.file_size_tv)).getText().toString());
        thumb.findViewById(R.id.play_video).performClick();

        // The player is built from the intent the thumb screen started, so it receives the same
        // extras.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, assertOpened(PlayerActivity.class))
                .setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(file.getPath(), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        tap(player.getWindow().getDecorView(), "Pause");
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        // Until Loop is chosen, no completion listener is set, so the video plays only once.
        assertNull(video.getOnCompletionListener());

        player.findViewById(R.id.details).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Loop", menu.getMenu().getItem(0).getTitle().toString());
        // Choosing Loop sets the completion listener that starts the video again.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        // At its end the video starts again.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        tap(player.getWindow().getDecorView(), "Stop");
        // After Stop, the shadow records stop followed by resume.
        assertEquals(ShadowVideoView.STOP, video.getPrevVideoState());
        assertEquals(ShadowVideoView.RESUME, video.getCurrentVideoState());
        player.findViewById(R.id.back_to_download).performClick();
        assertTrue(player.isFinishing());
    }

    /** As on a device, setting the video starts it from its beginning. */
    @Implements(VideoView.class)
    public static class RestartingVideoView extends ShadowVideoView {
        @Implementation
        @Override
        protected void setVideoURI(Uri uri) {
            // super records the URI, then seekTo(0) discards any earlier position, so only a seek
            // made after setting the video survives.
            super.setVideoURI(uri);
            seekTo(0);
        }
    }

    @Test
    @Config(shadows = RestartingVideoView.class)
    public void playbackGoesOnFromItsPositionAfterBackgroundAndRotation() {
        // The path needs no real file, since the shadow only records the URI.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app(), PlayerActivity.class).putExtra("file_path", "/d/clip.mp4")).setup();
        ((VideoView) controller.get().findViewById(R.id.video_view)).seekTo(5000);
        // Goes to the background and back; if the player sets the video again on return, the 5000
        // ms position survives only through a later seek.
        controller.pause().stop().restart().start().resume();
        assertEquals(5000, ((VideoView) controller.get().findViewById(R.id.video_view)).getCurrentPosition());

        // Recreating builds a new activity and a new view, so the position and the playing state
        // must be carried over by the player.
        controller.recreate();
        VideoView video = controller.get().findViewById(R.id.video_view);
        assertEquals(5000, video.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }
}
