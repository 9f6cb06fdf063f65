/*
 * Pager adapter that shows one full-screen, zoomable image per file path, in list order. Each page
 * is inflated from a layout, filled with a bitmap decoded from its path, added to the ViewPager
 * and returned as the page key, so isViewFromObject compares the page view with itself. A close
 * button on each page finishes the activity passed in.
 */
package mywork;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.scanner.BodycannerCameraReal.R;

import java.util.ArrayList;

public final class ImagePagerAdapter extends PagerAdapter 
{
	private LayoutInflater inflater;
	private ArrayList<String> imagePaths;
	Activity activity;

	// constructor
	public ImagePagerAdapter(Activity activity, ArrayList<String> imagePaths)
	{
		this.activity=activity;
		this.imagePaths = imagePaths;
	}

	@Override
	public final int getCount()
	{
		// One page per path; an empty list gives a pager with no pages.
		return this.imagePaths.size();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) 
	{
		// instantiateItem returns the page's root view as its key, so a page matches only its own
		// view.
		return view == ((RelativeLayout) object);
	}

	@Override
	public final Object instantiateItem(ViewGroup container, final int position)
	{
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,false);

		TouchImageView imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);
		ImageButton btnClose = (ImageButton) viewLayout.findViewById(R.id.btnClose);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Decodes the whole file at full resolution each time a page is made, with four bytes per
		// pixel.
		Bitmap bitmap = BitmapFactory.decodeFile(this.imagePaths.get(position), options);

		imgDisplay.setImageBitmap(bitmap);

		btnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Closes the whole hosting activity, not only this page.
				activity.finish();
			}
		});

		((ViewPager) container).addView(viewLayout);

		return viewLayout;

	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);

	}

}
