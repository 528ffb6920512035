package com.beldetor.library.capture.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.beldetor.uni.AppRun.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSON;
import com.beldetor.library.capture.edit.crop.CEVideoCropActivity;
import com.beldetor.library.capture.edit.crop.CEVideoRangeSeekBar;
import com.beldetor.library.capture.edit.record.CEVideoRecordActivity;
import com.beldetor.uni.AppRun;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.dcloud.feature.unimp.DCUniMPActivity;
import server.BackendServer;

/** Job 17: the recorder that the mini program's toRecordVideo opens (request 2001), and the crop screen of its import. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VideoRecordTest {

    /** CustomModule.record(): no gallery copy, request 2001. */
    private CEVideoRecordActivity startRecorder() {
        // With camera and microphone granted up front, the recorder has no permission to ask for.
        shadowOf((Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // importClip later checks that this false reaches the crop screen's intent.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CEVideoRecordActivity.class)
                .putExtra("libce_extra_record_save_to_gallery", false);
        return recorder(intent);
    }

    private static CEVideoRecordActivity recorder(Intent intent) {
        CEVideoRecordActivity recorder = AppRun.create(CEVideoRecordActivity.class, intent).get();
        // The buttons ignore taps closer than 600 ms to the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return recorder;
    }

    /** Picks the clip in the album and returns the crop screen the recorder opens for it. */
    private CEVideoCropActivity importClip(CEVideoRecordActivity recorder, File clip) {
        // The album button starts a picker for a result; Robolectric records the intent instead of
        // launching it.
        recorder.findViewById(R.id.llAlbumDelete).performClick();
        Intent picker = shadowOf(recorder).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("video/*", picker.getType());
        shadowOf(recorder).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // A one-element array lets the lambda keep the intent it found.
        ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        waitFor("the crop screen", () -> (crop[0] = shadowOf(recorder).getNextStartedActivityForResult()) != null, 30_000);
        assertEquals(CEVideoCropActivity.class.getName(), crop[0].intent.getComponent().getClassName());
        // The default passed is true, so the check fails if the extra is missing as well as when
        // it is true.
        assertFalse(crop[0].intent.getBooleanExtra(CEVideoCropActivity.EXTRA_SAVE_TO_GALLERY, true));
        // Robolectric only records the started intent, so the crop activity is built from it here.
        return Robolectric.buildActivity(CEVideoCropActivity.class, crop[0].intent).setup().get();
    }

    @Test
    public void importedClipIsAnsweredAsItsLocalPath() throws Exception {
        // The server from the new process is stopped in finally, even when an assertion fails.
        BackendServer server = AppRun.newProcess();
        try {
            // The media-read permissions are granted with the camera and microphone, so the album
            // pick is not blocked.
            shadowOf(AppRun.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
            DCUniMPActivity miniProgram = AppRun.startToMiniProgram();
            // importClip reads the list of activities started for a result: the recorder is taken off it.
            shadowOf(miniProgram).clearNextStartedActivities();
            // The answers are read later, once the results have travelled back.
            AppRun.Answers answers = AppRun.callCustomModule("toRecordVideo", null);
            assertTrue(AppRun.await(() -> shadowOf(miniProgram).peekNextStartedActivityForResult() != null));
            ShadowActivity.IntentForResult started = shadowOf(miniProgram).getNextStartedActivityForResult();
            // The recorder is started with request code 2001.
            assertEquals(2001, started.requestCode);
            CEVideoRecordActivity recorder = recorder(started.intent);
            CEVideoCropActivity crop = importClip(recorder, writeClip("album.mp4", 12));

            crop.findViewById(R.id.iv_confirm).performClick();
            // The crop finishes on its own time, so the test waits for up to 30 s before returning
            // its result.
            waitFor("the crop to finish", crop::isFinishing, 30_000);
            // Each finished screen's result is handed back to the one that started it: crop to
            // recorder, then recorder to the mini program.
            AppRun.returnResult(recorder, crop.getIntent(), crop);
            AppRun.returnResult(miniProgram, started.intent, recorder);

            String path = JSON.parseObject(answers.first()).getString("video_local_path");
            assertTrue(path.startsWith("file://"));
            // The whole 12-second clip was kept: 12 one-second samples give 12 000 ms.
            assertEquals(12_000L, videoDurationMs(new File(path.substring("file://".length()))));
        } finally {
            server.stop();
        }
    }

    @Test
    public void narrowerRangeThatCannotBeEncodedReturnsNothing() throws Exception {
        CEVideoRecordActivity recorder = startRecorder();
        CEVideoCropActivity crop = importClip(recorder, writeClip("long.mp4", 20));
        CEVideoRangeSeekBar range = crop.findViewById(R.id.video_range_seek_bar);
        // On a 20 s clip, 0.25 to 0.75 selects 5 s to 15 s, which is not the whole clip.
        range.setLeftProgress(0.25f);
        range.setRightProgress(0.75f);

        crop.findViewById(R.id.iv_confirm).performClick();
        // Only a whole-clip selection may fall back to copying the source when the encoder fails.
        waitFor("the compression failure", () -> "视频压缩失败".equals(ShadowToast.getTextOfLatestToast()), 30_000);
        // The crop screen stays open after the failure, so nothing is returned.
        assertFalse(crop.isFinishing());
    }

    @Test
    public void clipShorterThanTheShortestCropIsRefused() throws Exception {
        CEVideoRecordActivity recorder = startRecorder();
        // A 3 s clip is below the 5 s shortest length given in the toast.
        CEVideoCropActivity crop = importClip(recorder, writeClip("short.mp4", 3));

        crop.findViewById(R.id.iv_confirm).performClick();
        // The refusal toast is shown as soon as the button is clicked, with no waiting.
        assertEquals("请选择 5-180 s 的视频片段", ShadowToast.getTextOfLatestToast());
        assertFalse(crop.isFinishing());
    }

    @Test
    public void aGrantedCameraStillAsksForTheMicrophone() {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        CEVideoRecordActivity recorder = recorder(new Intent(ApplicationProvider.getApplicationContext(), CEVideoRecordActivity.class));
        // Even with the camera already granted, the permission request must include RECORD_AUDIO.
        assertTrue(Arrays.asList(shadowOf(recorder).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void closingWithNothingRecordedCancels() {
        CEVideoRecordActivity recorder = startRecorder();
        recorder.findViewById(R.id.ivClose).performClick();
        assertTrue(recorder.isFinishing());
        // Closing with nothing recorded finishes with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());
    }

    private static long videoDurationMs(File file) throws Exception {
        for (Track track : MovieCreator.build(file.getAbsolutePath()).getTracks()) {
            if ("vide".equals(track.getHandler())) {
                // The duration in timescale units is multiplied by 1000 before dividing, keeping
                // integer precision: 12 000 units at a timescale of 1000 give 12 000 ms.
                return track.getDuration() * 1000 / track.getTrackMetaData().getTimescale();
            }
        }
        // Thrown when the file has no track whose handler is "vide".
        throw new AssertionError("no video track");
    }

    /** An MP4 with one video track of one-second samples, as the device's media would hold. */
    static File writeClip(String name, int seconds) throws Exception {
        File file = new File(ApplicationProvider.getApplicationContext().getFilesDir(), name);
        Movie movie = new Movie();
        movie.addTrack(new AbstractTrack("clip") {
            private final TrackMetaData meta = new TrackMetaData();

            {
                // At a timescale of 1000, one unit is one millisecond.
                meta.setTimescale(1000);
                meta.setWidth(320);
                meta.setHeight(240);
            }

            @Override
            public SampleDescriptionBox getSampleDescriptionBox() {
                // The sample entry gives the same 320 x 240 size as the track metadata.
                VisualSampleEntry entry = new VisualSampleEntry(VisualSampleEntry.TYPE3);
                entry.setWidth(320);
                entry.setHeight(240);
                SampleDescriptionBox box = new SampleDescriptionBox();
                box.addBox(entry);
                return box;
            }

            @Override
            public long[] getSampleDurations() {
                long[] durations = new long[seconds];
                // Each sample lasts 1000 units, one second, so the track is `seconds` long.
                Arrays.fill(durations, 1000);
                return durations;
            }

            @Override
            public TrackMetaData getTrackMetaData() {
                return meta;
            }

            @Override
            public String getHandler() {
                return "vide";
            }

            @Override
            public List<Sample> getSamples() {
                List<Sample> samples = new ArrayList<>();
                for (int i = 0; i < seconds; i++) {
                    // Each sample's bytes end in its index, so no two samples are the same.
                    samples.add(new SampleImpl(ByteBuffer.wrap(new byte[]{0, 0, 0, 1, (byte) i})));
                }
                return samples;
            }

            @Override
            public void close() {
            }
        });
        try (FileOutputStream out = new FileOutputStream(file)) {
            // DefaultMp4Builder lays out the movie's boxes and writes them to the file's channel.
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        // Parsing the written file again confirms that it reads as an MP4 before any test uses it.
        assertNotNull(MovieCreator.build(file.getAbsolutePath()));
        return file;
    }
}
