/*
 * Robolectric tests for the ImageAction scan screen and the NewReuslt screen it hands over to.
 * Background tasks run inline and main-looper time is advanced by hand, so the scan animation, the
 * hand-over, and the save and share writes can be checked without real waiting. Save is expected
 * to write a JPEG into the app-named folder that ImageStore reads, and share to write one into a
 * fixed file under Android/data. Both folders are on external storage. SharedPhotoHolder.bitmap is
 * static and is cleared after each test so a photo does not leak into the next one.
 */
package com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.commonclasses.AppState;
import com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.photo.SharedPhotoHolder;
import com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.recommaned.AppAssets;
import com.google.android.gms.ads.AdView;
import com.scanner.BodycannerCameraReal.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import mywork.ImageStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageActionTest {
    private File appFolder;
    private File shareFolder;

    @Before
    public void runTasksInline() {
        // Every AsyncTask runs on the calling thread, so work a click starts in the background has
        // finished by the time the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String appName = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        // Both folder names come from the app_name resource, so these paths follow any change to
        // it.
        appFolder = new File(Environment.getExternalStorageDirectory(), appName);
        shareFolder = new File(Environment.getExternalStorageDirectory(), "Android/data/" + appName);
    }

    @After
    public void clearPhoto() {
        SharedPhotoHolder.bitmap = null;
    }

    private static ImageAction open() {
        // Started with an empty Intent; the photo, when there is one, is expected to come from
        // SharedPhotoHolder.
        return Robolectric.buildActivity(ImageAction.class, new Intent()).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper, such as a toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsPhotoScansAndHandsOverToResult() {
        // A blank 60 by 80 bitmap; assertSame then checks that this same object is what the image
        // view shows.
        SharedPhotoHolder.bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        AppAssets.fontTypeface = Typeface.MONOSPACE;
        ImageAction activity = open();
        ImageView wave = activity.findViewById(R.id.wave);

        assertSame(SharedPhotoHolder.bitmap,
                ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView1)).getDrawable()).getBitmap());
        assertSame(Typeface.MONOSPACE, ((TextView) activity.findViewById(R.id.textView1)).getTypeface());
        // The scan line is expected to start out hidden.
        assertEquals(View.INVISIBLE, wave.getVisibility());

        // After one second the line shows the nim drawable and moves with a TranslateAnimation,
        // but no screen has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, wave.getVisibility());
        assertEquals(R.drawable.nim, shadowOf(wave.getDrawable()).getCreatedFromResId());
        assertTrue(wave.getAnimation() instanceof TranslateAnimation);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Five seconds more, six in all, is long enough for NewReuslt to start and for ImageAction
        // to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(NewReuslt.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanSaveAndResultRunBeforeTheAdIsCreated() {
        // A null interstitial, as before AppState has created one; save and the result screen's
        // back button must still work.
        AppState.interstitialAd = null;
        ImageAction activity = open();
        click(activity, R.id.btnSave);
        assertEquals("Image Saved to SD Card", ShadowToast.getTextOfLatestToast());

        NewReuslt result = Robolectric.buildActivity(NewReuslt.class, new Intent()).setup().get();
        result.findViewById(R.id.back).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void withoutPhotoShowsLayoutImageAndShapeButtonsSetMode() {
        ImageAction activity = open();
        assertEquals(R.drawable.scan_photo,
                shadowOf(((ImageView) activity.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());

        click(activity, R.id.btnSlim);
        // Slim sets shapeMode to 2 and Tall sets it to 1.
        assertEquals(2, activity.shapeMode);
        click(activity, R.id.btnTall);
        assertEquals(1, activity.shapeMode);
    }

    @Test
    public void saveWritesJpegThatTheGalleryShowsAndAsksForScan() throws IOException {
        // Reset because the counter is static and other tests also click save.
        AppState.saveClicked = 0;
        ImageAction activity = open();
        click(activity, R.id.btnSave);

        assertEquals(1, AppState.saveClicked);
        assertEquals("Image Saved to SD Card", ShadowToast.getTextOfLatestToast());
        File[] saved = appFolder.listFiles();
        assertEquals(1, saved.length);
        // The name must be "Image", then eight digits, an underscore, three two-digit groups
        // joined by underscores, and ".jpg".
        assertTrue(saved[0].getName().matches("Image\\d{8}_\\d{2}_\\d{2}_\\d{2}\\.jpg"));
        assertJpeg(saved[0]);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast must be the media scan request for the saved file.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        // ImageStore must list exactly the file that save wrote, which ties the writer to the
        // reader the gallery uses.
        assertEquals(Arrays.asList(saved[0].getAbsolutePath()), new ImageStore(activity).getImagePaths());
    }

    @Test
    public void shareSendsTheWrittenJpegThroughAChooser() throws IOException {
        ImageAction activity = open();
        click(activity, R.id.btnShare);

        // Share always writes under the fixed name shared_photo.jpg.
        File shared = new File(shareFolder, "shared_photo.jpg");
        assertJpeg(shared);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The chooser wraps a send intent whose stream is a file URI for that written file.
        assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void saveAndShareToastWhenTheirFolderIsAFile() throws IOException {
        // A plain file in each folder's place stops the write, so both actions must fail with
        // their own toast.
        assertTrue(appFolder.createNewFile());
        // createNewFile needs the parent to exist, so Android is created first.
        shareFolder.getParentFile().mkdirs();
        assertTrue(shareFolder.createNewFile());
        ImageAction activity = open();

        click(activity, R.id.btnSave);
        assertEquals("Error. did not found sdcard to save image", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.btnShare);
        assertEquals("Error. did not found sdcard to share image", ShadowToast.getTextOfLatestToast());
        // A failed share must not open a chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void resultLoadsBannerAndBackFinishes() {
        NewReuslt activity = Robolectric.buildActivity(NewReuslt.class, new Intent()).setup().get();
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);

        // The effct button is expected to leave the screen open, unlike back.
        activity.findViewById(R.id.effct).performClick();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    private static void assertJpeg(File file) throws IOException {
        // Reads just the first two bytes, checks them against the expected pair, and then requires
        // ImageIO to decode the whole file.
        byte[] start = new byte[2];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(2, in.read(start));
        }
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, start);
        assertNotNull(javax.imageio.ImageIO.read(file));
    }
}
