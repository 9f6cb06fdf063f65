/*
 * Robolectric tests that start HomeScreen with entries in Recommanded.adsList, then check what the
 * recommended-apps screen shows and what each click opens. Each test fills the list through
 * addApp, which also writes a small PNG icon into a temporary folder that Recommanded.imageBaseUrl
 * points at. start builds the activity and drains the main looper. waitFor then polls, because
 * icons finish loading on other threads and post back to the main looper. The item helpers read
 * the same parts from grid and list rows, which use different view ids, and the global ImageLoader
 * is destroyed after each test so the next test starts without it.
 */
package com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.recommaned;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.HomeScreen;
import com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.commonclasses.AppState;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scanner.BodycannerCameraReal.R;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RecommendedAppsFragmentTest {
    /**
     * Width and height of every written icon; showsIcon matches this width to tell a loaded icon
     * from any other drawable.
     */
    private static final int ICON_SIZE = 20;

    @Rule
    public TemporaryFolder icons = new TemporaryFolder();

    @Before
    public void serveIconsFromFolder() {
        // A new list for each test, since adsList is static and would otherwise keep the previous
        // test's entries.
        Recommanded.adsList = new ArrayList<>();
        // A file URL ending in a slash, naming the temporary folder where addApp writes each icon
        // under its entry's name.
        Recommanded.imageBaseUrl = "file://" + icons.getRoot().getAbsolutePath() + "/";
    }

    @After
    public void stopImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    /** Adds an entry, with an icon file unless withIcon is false. */
    private void addApp(int uid, boolean withIcon) throws IOException {
        HashMap<String, String> app = new HashMap<>();
        app.put("uid", String.valueOf(uid));
        // The name is also the icon's file name, which ties each entry to the file written below.
        app.put("name", "icon" + uid + ".png");
        app.put("appname", "App " + uid);
        app.put("url", "https://example.org/app" + uid);
        Recommanded.adsList.add(app);
        // Leaving out the file gives an entry whose icon cannot load, which the failure test
        // relies on.
        if (withIcon) {
            ImageIO.write(new BufferedImage(ICON_SIZE, ICON_SIZE, BufferedImage.TYPE_INT_RGB), "png", icons.newFile(app.get("name")));
        }
    }

    private static HomeScreen start() {
        // setup drives the activity through create, start and resume.
        HomeScreen activity = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // Runs the work that startup posted to the main looper, such as the fragment transaction's
        // commit.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The image loader answers on the main looper from its own threads. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 200 times, 20 ms apart, so about four seconds in all, and idles the looper
        // each round so that posted results get delivered.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never held within the rounds.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Only children already laid out count, grid first and then list, so an item that has scrolled
     * off or been recycled is not returned.
     */
    private static List<View> items(RecyclerView... lists) {
        List<View> items = new ArrayList<>();
        for (RecyclerView list : lists) {
            for (int i = 0; i < list.getChildCount(); i++) {
                items.add(list.getChildAt(i));
            }
        }
        return items;
    }

    /** The view with the grid item's id, or else the list item's. */
    private static <T extends View> T part(View item, int gridId, int listId) {
        // Grid and list items use different ids for the same part, so the grid id is tried first
        // and the list id is the fallback.
        T view = item.findViewById(gridId);
        return view != null ? view : item.findViewById(listId);
    }

    private static String appName(View item) {
        return ((TextView) part(item, R.id.appname_gridview_ads, R.id.appname_listview_ads)).getText().toString();
    }

    private static boolean showsIcon(View item) {
        Drawable drawable = ((ImageView) part(item, R.id.android_gridview_image_ads, R.id.android_listsview_image_ads)).getDrawable();
        // Requires a bitmap of the icon's exact width, so a drawable of any other size does not
        // pass as the loaded icon.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == ICON_SIZE;
    }

    private static View card(View item) {
        return part(item, R.id.card_view_ads_item, R.id.card_view_ads_item_listview);
    }

    private static String opened(HomeScreen activity, View clicked) {
        clicked.performClick();
        // getNextStartedActivity also takes the intent off the queue, so each call sees only the
        // start that its own click caused.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void showsBannerGridAndListAndOpensTheClickedApp() throws Exception {
        // Twenty-four entries. The test expects 150 as the banner, 250 nowhere, 100 and 101
        // leading their lists, and 151 to 170 in grid or list, which makes 22 items.
        addApp(250, true);
        addApp(100, true);
        addApp(150, true);
        addApp(101, true);
        for (int uid = 151; uid <= 170; uid++) {
            addApp(uid, true);
        }
        HomeScreen activity = start();
        View banner = activity.findViewById(R.id.bannerappcardview);
        RecyclerView grid = activity.findViewById(R.id.recyler_grid_ads);
        RecyclerView list = activity.findViewById(R.id.recyler_list_ads);
        List<View> items = items(grid, list);
        // Waits until the banner is visible and every laid-out item shows a loaded icon before
        // reading anything.
        waitFor(() -> banner.getVisibility() == View.VISIBLE && items.stream().allMatch(item -> showsIcon(item)));

        assertEquals("App 150", ((TextView) activity.findViewById(R.id.baneradappname)).getText().toString());
        assertEquals("https://example.org/app150", opened(activity, banner));

        List<String> shown = new ArrayList<>();
        for (View item : items) {
            shown.add(appName(item));
            // substring(4) strips "App " to leave the uid, so for "App 163" the expected link ends
            // in app163.
            assertEquals("https://example.org/app" + appName(item).substring(4), opened(activity, item));
        }
        // Twenty shown from 151 to 170 plus the two from 100 and 101.
        assertEquals(22, shown.size());
        assertFalse(shown.contains("App 250") || shown.contains("App 150"));
        for (int uid = 151; uid <= 170; uid++) {
            assertTrue(shown.contains("App " + uid));
        }
        for (RecyclerView ads : new RecyclerView[] {grid, list}) {
            List<String> names = new ArrayList<>();
            for (View item : items(ads)) {
                names.add(appName(item));
            }
            // 101 then 100 lead whichever of the two they landed in.
            List<String> pinned = new ArrayList<>(Arrays.asList("App 101", "App 100"));
            // retainAll keeps the pinned names this list holds, in pinned order. If the grid holds
            // only App 100, it must start with App 100; if it holds neither, the sublist is empty
            // and the check passes.
            pinned.retainAll(names);
            assertEquals(pinned, names.subList(0, pinned.size()));
        }

        // The grid is expected to have three columns.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertTrue(width > 0);
        // The screen is expected to record the display width in the shared AppState field.
        assertEquals(width, AppState.screenWidth);
        // Card width is the screen width divided by 3.5 and truncated; a 480 px wide screen gives
        // 137.
        assertEquals((int) (width / 3.5), card(grid.getChildAt(0)).getLayoutParams().width);
    }

    @Test
    public void clickWithNoAppForTheLinkOpensNothing() throws Exception {
        // With only two entries, 150 fills the banner and 151 is the single grid or list item.
        addApp(150, true);
        addApp(151, true);
        HomeScreen activity = start();
        List<View> items = items(activity.findViewById(R.id.recyler_grid_ads), activity.findViewById(R.id.recyler_list_ads));
        waitFor(() -> items.size() == 1 && showsIcon(items.get(0)));
        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // which is the case for these links here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        activity.findViewById(R.id.bannerappcardview).performClick();
        items.get(0).performClick();
        // Neither click may throw or start anything, so the screen is expected to handle the
        // missing target itself.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void iconThatFailsToLoadHidesOnlyItsCard() throws Exception {
        addApp(150, true);
        addApp(151, true);
        // 152 has no icon file, so its load fails, while 150 still goes to the banner.
        addApp(152, false);
        HomeScreen activity = start();
        RecyclerView grid = activity.findViewById(R.id.recyler_grid_ads);
        RecyclerView list = activity.findViewById(R.id.recyler_list_ads);
        // A hidden card has no height, so the list may also let its item go.
        waitFor(() -> items(grid, list).stream().allMatch(item -> appName(item).equals("App 151")
                ? showsIcon(item) && card(item).getVisibility() == View.VISIBLE
                : card(item).getVisibility() == View.GONE));
        // Stops the wait above from passing on an empty set: the App 151 item must still be there.
        assertTrue(items(grid, list).stream().anyMatch(item -> appName(item).equals("App 151")));
    }

    @Test
    public void offlineShowsDialogAndBindsNothing() throws Exception {
        addApp(150, true);
        addApp(151, true);
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen is expected to treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HomeScreen activity = start();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Check Internet Connection...", shadowOf(dialog).getMessage().toString());
        // The positive button is expected to close the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Offline, neither list binds an item and the banner stays hidden.
        assertEquals(0, items(activity.findViewById(R.id.recyler_grid_ads), activity.findViewById(R.id.recyler_list_ads)).size());
        assertEquals(View.GONE, activity.findViewById(R.id.bannerappcardview).getVisibility());
    }
}
