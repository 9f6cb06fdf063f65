/*
 * Robolectric tests for FullScreenViewActivity, a pager over the saved JPEGs in the app-named
 * external folder. Tests write small JPEGs of different widths and open the activity with an
 * optional "position" extra. They identify which image a page shows by its bitmap width.
 * currentPage finds the visible page by matching its left edge to the pager's scroll, since
 * neighbouring pages are children too. A pinch is simulated with hand-built multi-touch events to
 * check TouchImageView's zoom.
 */
package mywork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.commonclasses.AppState;
import com.scanner.BodycannerCameraReal.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FullScreenViewActivityTest {

    /**
     * The same folder that ImageStore lists, under external storage and named from app_name.
     */
    static File imageFolder() {
        return new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    /** Writes a JPEG whose width tells it apart from the others. */
    static void writeJpeg(File file, int width) throws IOException {
        file.getParentFile().mkdirs();
        // Height is fixed at 8, so only the width differs between images.
        ImageIO.write(new BufferedImage(width, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    private static FullScreenViewActivity open(Intent intent) {
        ActivityController<FullScreenViewActivity> controller =
                Robolectric.buildActivity(FullScreenViewActivity.class, intent).setup();
        // Lets the pager finish creating and laying out its pages.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static ViewPager pager(FullScreenViewActivity activity) {
        return activity.findViewById(R.id.pager);
    }

    /** The page the pager scrolled to. */
    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only the page the pager has scrolled to has its left edge at the scroll position.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page at the pager's scroll position");
    }

    private static int shownWidth(ViewPager pager) {
        TouchImageView image = currentPage(pager).findViewById(R.id.imgDisplay);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void pagesThroughSavedImagesFromTheGivenPosition() throws IOException {
        // Written out of order; sorting by name puts widths 20, 30 and 40 at indexes 0, 1 and 2,
        // so position 1 shows 30.
        writeJpeg(new File(imageFolder(), "Image20260101_10_00_02.jpg"), 30);
        writeJpeg(new File(imageFolder(), "Image20260101_10_00_01.jpg"), 20);
        writeJpeg(new File(imageFolder(), "Image20260101_10_00_03.jpg"), 40);
        // Reset because the counter is static; one open must raise it by exactly one.
        AppState.fullScreenOpened = 0;

        FullScreenViewActivity activity = open(new Intent().putExtra("position", 1));
        ViewPager pager = pager(activity);

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(30, shownWidth(pager));
        assertEquals(1, AppState.fullScreenOpened);

        // Jumps without smooth scrolling, so the idle below settles the new page.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, shownWidth(pager));
    }

    @Test
    public void opensOnFirstImageAndCloseFinishes() throws IOException {
        // b is written first, but sorting by name puts a first, so the default position 0 shows
        // width 10.
        writeJpeg(new File(imageFolder(), "b.jpg"), 20);
        writeJpeg(new File(imageFolder(), "a.jpg"), 10);
        FullScreenViewActivity activity = open(new Intent());
        ViewPager pager = pager(activity);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(10, shownWidth(pager));

        // Each page carries its own close button.
        currentPage(pager).findViewById(R.id.btnClose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageThePagerLetsGoIsRemoved() throws IOException {
        for (int i = 1; i <= 3; i++) {
            writeJpeg(new File(imageFolder(), i + ".jpg"), 10 * i);
        }
        ViewPager pager = pager(open(new Intent().putExtra("position", 1)));
        // At the middle position the pager keeps the current page and one neighbour on each side.
        assertEquals(3, pager.getChildCount());

        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        // From page 0, page 2 is more than one page away, so the pager removes it and two children
        // remain.
        assertEquals(2, pager.getChildCount());
    }

    @Test
    public void missingFolderOrNoJpegGivesEmptyPager() throws IOException {
        // With no folder the file list is empty, so the adapter has no pages.
        assertEquals(0, pager(open(new Intent())).getAdapter().getCount());

        // A text file, a PNG and a directory named like a JPEG must all be skipped.
        imageFolder().mkdirs();
        assertTrue(new File(imageFolder(), "notes.txt").createNewFile());
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(imageFolder(), "photo.png"));
        assertTrue(new File(imageFolder(), "folder.jpg").mkdir());
        assertEquals(0, pager(open(new Intent())).getAdapter().getCount());
    }

    @Test
    public void pinchZoomsTheImageAboutThePinch() throws IOException {
        writeJpeg(new File(imageFolder(), "a.jpg"), 40);
        ViewPager pager = pager(open(new Intent()));
        TouchImageView image = currentPage(pager).findViewById(R.id.imgDisplay);
        // Copied because the view can update the same matrix object in place when it zooms.
        Matrix before = new Matrix(image.getImageMatrix());

        long down = SystemClock.uptimeMillis();
        // The gesture's centre is (160, 200) throughout. One finger goes down, then two fingers
        // 200 px apart, then they spread in 50 px steps until they are 600 apart, about three
        // times the start.
        image.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_DOWN, 1, 100));
        // The second finger's index is shifted into the pointer-index bits of the action, which
        // marks it as the finger going down.
        image.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100));
        for (int half = 150; half <= 300; half += 50) {
            image.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_MOVE, 2, half));
        }

        Matrix after = image.getImageMatrix();
        // The x scale must grow by more than half; the spread above should give nearly three
        // times.
        assertTrue(scale(after) > scale(before) * 1.5);
        // The image point that lay under the pinch's centre stays there.
        float[] point = {160, 200};
        Matrix inverse = new Matrix();
        // The inverse of the old matrix maps the screen point back into image coordinates, and the
        // new matrix maps that image point forward again.
        before.invert(inverse);
        inverse.mapPoints(point);
        after.mapPoints(point);
        assertEquals(160, point[0], 0.5);
        assertEquals(200, point[1], 0.5);
    }

    private static float scale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // With no rotation, MSCALE_X is the horizontal zoom factor.
        return values[Matrix.MSCALE_X];
    }

    /** Fingers at the same height, each half pixels from x = 160. */
    private static MotionEvent pinch(long down, int action, int fingers, int half) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger 0 sits left of x = 160 and finger 1 right of it; half 150 puts them at 10 and
            // 310.
            coords[i].x = i == 0 ? 160 - half : 160 + half;
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Every event keeps the gesture's down time and takes the current time as its event time,
        // as the events of one real gesture do.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
