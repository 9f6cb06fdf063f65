/*
 * Shows the photo held in SharedPhotoHolder, plays a looping wave animation over it and then opens
 * the NewReuslt screen on its own. Two runnables are chained on one Handler: after 1 s the wave
 * starts, and 5 s later the result screen replaces this one. Back clears that Handler so the
 * hand-off does not fire after leaving. Save and Share each run an AsyncTask that grabs the image
 * view as a bitmap on the UI thread and then writes it to external storage as a JPEG in the
 * background. Interstitial ads from AppState are shown only when one exists and has loaded.
 */
package com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.scanner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.photo.SharedPhotoHolder;
import com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.commonclasses.AppState;
import com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.recommaned.AppAssets;
import com.scanner.BodycannerCameraReal.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class ImageAction extends Activity implements View.OnClickListener
{
	ImageView imageView;
	private final int requestCodeOne=123;
private final int requestCodeTwo=456;
  
  /**
   * Starts at 0; the Slim button sets it to 2 and the Tall button sets it to 1.
   */
  int shapeMode=0;
  ImageView waveView;
  /**
   * Created on the main thread, so the posted runnables run on the UI thread and may touch views;
   * onBackPressed clears its queue.
   */
  Handler handler=new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Keeps the display awake while the timed animation and hand-off run.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_image_action);
		
	imageView = (ImageView) findViewById(R.id.imageView1);
		waveView=(ImageView)findViewById(R.id.wave);
	
		// With no shared bitmap the image view keeps whatever the layout gives it.
		if(SharedPhotoHolder.bitmap!=null)
		{
			System.out.println("kkkkkkkkkkkkkkkkkkkkkkkkk");
			imageView.setVisibility(View.VISIBLE);	
			imageView.setImageBitmap(SharedPhotoHolder.bitmap);
		}
		else{	
			System.out.println("kkkkkkkkkkkkkkkkkkkkkkkkk1111");	
		}
		findViewById(R.id.btnSlim).setOnClickListener(this);
		findViewById(R.id.btnTall).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
		findViewById(R.id.btnShare).setOnClickListener(this);
		
		TextView tv=(TextView)findViewById(R.id.textView1);
		tv.setTypeface(AppAssets.fontTypeface);
		
		Random r=new Random();
	// nextInt(3) yields 0, 1 or 2, so this branch runs for two of the three values.
	if(r.nextInt(3)!=1)
	{
		if (AppState.interstitialAd!=null && AppState.interstitialAd.isLoaded()) {
            AppState.interstitialAd.show();
    }
	}
	    
	    if (AppState.interstitialAd!=null && AppState.interstitialAd.isLoaded()) {
            AppState.interstitialAd.show();
}
	    // First step of the chain: 1000 ms after creation the wave overlay appears and starts
	    // moving.
	    handler.postDelayed(new Runnable() {

		    @Override
		    public void run() {
		    	waveView.setVisibility(ImageView.VISIBLE);
				waveView.setImageDrawable(getResources().getDrawable(
						R.drawable.nim));

				// Moves the overlay from its place to 1000 pixels lower; with INFINITE repeats and
				// REVERSE mode it sweeps down and back up every 2500 ms until the activity ends.
				TranslateAnimation anim = new TranslateAnimation(0, 0, 0,
						1000);
				anim.setDuration(2500);
				anim.setRepeatCount(Animation.INFINITE);
				anim.setRepeatMode(Animation.REVERSE);
				waveView.startAnimation(anim);

				// Second step, posted only once the first has run, so the result screen opens
				// about 6000 ms after onCreate.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						Intent i = new Intent(ImageAction.this,NewReuslt.class);
						startActivity(i);
						// Finishing removes this screen from the back stack, so Back from the
						// result does not return here.
						finish();
					}
				}, 5000);
		    }
		}, 1000);

		
	}
	
	@Override
	public void onBackPressed() {
		// Drops both pending runnables; otherwise NewReuslt could still open after the user has
		// left.
		handler.removeCallbacksAndMessages(null);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.btnSlim:
				 shapeMode=2;
				break;
				
			case R.id.btnTall:
				shapeMode=1;
				break;
				
			case R.id.btnSave:
							// Sets the save flag in the shared AppState before the save starts.
							AppState.saveClicked=1;
					   if (AppState.interstitialAd!=null && AppState.interstitialAd.isLoaded()) {
			                AppState.interstitialAd.show();
			            }
					   new AsyncTask<Void, Void, Boolean>() 
						{
							Bitmap collage;

							// The view is drawn on the UI thread; only the file is written in the
							// background.
							protected void onPreExecute()
							{
								collage = captureImage();
							}

							@SuppressLint("SimpleDateFormat")
							protected Boolean doInBackground(Void[] params) 
							{
								return saveImage();
							}
							
							@SuppressLint("SimpleDateFormat")
							private Boolean saveImage() 
							{
							
								// The name goes down to seconds, so two saves within the same
								// second get the same name and the second overwrites the first.
								String timestamp = new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date());
								// The folder sits at the external storage root and is named after
								// the app_name string; mkdirs also creates any missing parents.
								File folder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
								if(!folder.exists())
									folder.mkdirs();
								try 
								{
									FileOutputStream out = new FileOutputStream(new File(folder, "Image" + timestamp + ".jpg"));
									collage.compress(CompressFormat.JPEG, 100, out);
									out.close();
									// From KitKat on, only the new file is handed to the media
									// scanner; older versions get a media-mounted broadcast for
									// that file's URI instead.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
									{
										Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
										Uri contentUri = Uri.fromFile(new File(folder, "Image" + timestamp + ".jpg"));
										mediaScanIntent.setData(contentUri);
										sendBroadcast(mediaScanIntent);
									} else 
									{
										sendBroadcast(new Intent(
												Intent.ACTION_MEDIA_MOUNTED,
												Uri.fromFile(new File(folder, "Image" + timestamp + ".jpg"))));
									}
									return true;
								} catch (IOException e) 
								{
									// A file that can't be opened or written leads to the error
									// toast in onPostExecute.
									return false;
								}
							}
							protected void onPostExecute(Boolean result) 
							{
								// True only when the stream opened and the JPEG was written; an
								// IOException anywhere in the try yields false.
								if(result)
								{
									Toast.makeText(ImageAction.this, "Image Saved to SD Card", Toast.LENGTH_LONG).show();
									
								}
								else
									Toast.makeText(ImageAction.this, "Error. did not found sdcard to save image", Toast.LENGTH_LONG).show();
								super.onPostExecute(result);
							}
						}.execute();
						
				break;
				
			case R.id.btnShare:
							// Same capture-then-write pattern as Save, but the JPEG feeds a share
							// chooser instead of staying in a gallery folder.
							new AsyncTask<Void, Void, Void>() 
							{
								Bitmap collage;

								protected void onPreExecute()
								{
									collage = captureImage();
								}

								protected Void doInBackground(Void[] params) 
								{
									return shareImage();
								}
								private Void shareImage() 
								{
									// Kept apart from the Save folder, under Android/data plus the
									// app name.
									File folder = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getResources().getString(R.string.app_name));
									if(!folder.exists()) 
										folder.mkdirs();
									try 
									{
										// A fixed name, so each share overwrites the file from the
										// last one.
										FileOutputStream out = new FileOutputStream(new File(folder, "shared_photo.jpg"));
										collage.compress(CompressFormat.JPEG, 100, out);
										out.close();
										Intent shareIntent = new Intent(Intent.ACTION_SEND);
										shareIntent.setType("image/jpeg");
										shareIntent.putExtra(Intent.EXTRA_STREAM,  Uri.fromFile(new File(folder, "shared_photo.jpg")));
										// The chooser lets the user pick the target app; the
										// stream extra points at the file just written.
										startActivity(Intent.createChooser(shareIntent,"Share Image"));
									} 
									catch (IOException e) 
									{
									// Toasts must be shown from the UI thread
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(ImageAction.this, "Error. did not found sdcard to share image", Toast.LENGTH_LONG).show();
										}
									});
									}
									// A Void task has no result to return.
									return null;
								}
							}.execute();
							break;
			
		}
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	public final Bitmap captureImage()
	{
		// Copies the image view's drawing cache into a standalone bitmap.
		imageView.setDrawingCacheEnabled(true);
		// The copy stays valid after the next line turns the cache off.
		Bitmap returnedImage = Bitmap.createBitmap(imageView.getDrawingCache());
		imageView.setDrawingCacheEnabled(false);
		return returnedImage;		
	}
	
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent i) {
		
		// On RESULT_OK both request codes do the same thing: they show AppAssets.backgroundImage;
		// any other result leaves the view as it is.
		if (resultCode == RESULT_OK) {
			switch (reqCode) {
			case requestCodeTwo:
			
				imageView.setImageBitmap(AppAssets.backgroundImage);
				break;
			
			case requestCodeOne:
				imageView.setImageBitmap(AppAssets.backgroundImage);
				break;
			}
		}
		super.onActivityResult(reqCode, resultCode, i);
	}

}
