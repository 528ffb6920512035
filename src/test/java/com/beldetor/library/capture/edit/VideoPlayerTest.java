/*
 * Opens CEVideoPlayerActivity through its companion createIntent and uses Robolectric's VideoView
 * shadow to check which Uri the player receives. It then checks what the screen shows once the
 * video is prepared, and how the play button toggles playback. A missing file must leave the
 * player with no Uri and show the invalid-address text. open builds and sets up the activity
 * fully, so its views can be checked as soon as it returns.
 */
package com.beldetor.library.capture.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.beldetor.library.capture.edit.player.CEAspectRatioVideoView;
import com.beldetor.library.capture.edit.player.CEVideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The player as JsApi.toVideoPlayer opens it: createIntent(activity, filePath). */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private CEVideoPlayerActivity open(String filePath) {
        Context context = ApplicationProvider.getApplicationContext();
        return Robolectric.buildActivity(CEVideoPlayerActivity.class,
                CEVideoPlayerActivity.Companion.createIntent(context, filePath)).setup().get();
    }

    @Test
    public void opensTheFileAndTogglesPlayPause() throws Exception {
        File clip = new File(ApplicationProvider.getApplicationContext().getFilesDir(), "clip.mp4");
        // The three bytes are not a video; the shadow player never decodes them, and the file only
        // has to exist.
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        CEVideoPlayerActivity activity = open("file://" + clip.getAbsolutePath());
        CEAspectRatioVideoView video = activity.findViewById(R.id.libce_vv_player);
        ShadowVideoView player = shadowOf(video);
        assertEquals(Uri.fromFile(clip).toString(), player.getVideoURIString());

        player.setDuration(65_000);
        // The shadow has no real media, so the prepared callback is fired by hand after its
        // duration is set.
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.GONE, activity.findViewById(R.id.libce_tv_status).getVisibility());
        // 65 000 ms is 1 minute 5 seconds, shown as minutes and seconds.
        assertEquals("01:05", ((TextView) activity.findViewById(R.id.libce_tv_duration)).getText().toString());
        assertTrue(video.isPlaying());

        // Lets a second of posted main-thread work run before the button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.libce_iv_play_state).performClick();
        assertFalse(video.isPlaying());
        activity.findViewById(R.id.libce_iv_play_state).performClick();
        assertTrue(video.isPlaying());
    }

    @Test
    public void missingFileShowsInvalidAddress() {
        CEVideoPlayerActivity activity = open("file:///no/such/clip.mp4");
        TextView status = activity.findViewById(R.id.libce_tv_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(activity.getString(R.string.libce_video_player_invalid_url), status.getText().toString());
        // A null Uri means the player was never given a video for the missing file.
        assertEquals(null, shadowOf((CEAspectRatioVideoView) activity.findViewById(R.id.libce_vv_player)).getVideoURIString());
    }
}
