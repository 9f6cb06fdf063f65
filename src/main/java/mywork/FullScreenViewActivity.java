package mywork;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager.LayoutParams;

import com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.commonclasses.AppState;
import com.scanner.BodycannerCameraReal.R;

/**
 * Pages full screen through the paths from ImageStore, starting at the requested position.
 */
public class FullScreenViewActivity extends Activity
{
	private ImagePagerAdapter adapter;
	private ViewPager pager;
	private ImageStore imageStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requesting full screen layout.
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);

		// Loading layout
		setContentView(R.layout.activity_fullscreen_view);

		// getting the intent data that contains current image position and displaying
		// the image in full screen
		pager = (ViewPager) findViewById(R.id.pager);
		imageStore = new ImageStore(getApplicationContext());
		// If the intent has no "position" extra, the first image opens.
		int position = getIntent().getIntExtra("position", 0);
		adapter = new ImagePagerAdapter(FullScreenViewActivity.this, imageStore.getImagePaths());
		

		pager.setAdapter(adapter);
		pager.setCurrentItem(position);
		// The flag is set only after the pager has its adapter and position.
		AppState.fullScreenOpened=1;
	}
}
