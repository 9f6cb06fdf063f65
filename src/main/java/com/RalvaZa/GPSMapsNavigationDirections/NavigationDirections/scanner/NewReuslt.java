/*
 * Result screen shown after the scan animation: it loads a banner ad and shows the shared
 * interstitial at once if one has loaded. The back image shows that interstitial again when it is
 * ready and then closes the screen. The effect image gets a click listener that does nothing.
 */
package com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.scanner;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.commonclasses.AppState;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.scanner.BodycannerCameraReal.R;

public class NewReuslt extends Activity {

	ImageView imageView,backButton;
	ImageView effectView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);

		imageView = (ImageView) findViewById(R.id.imageView1);
		backButton = (ImageView) findViewById(R.id.back);
		effectView = (ImageView) findViewById(R.id.effct);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
            // The ad is shown before finish, and only if one exists and has loaded; otherwise the
            // screen simply closes.
            if (AppState.interstitialAd!=null && AppState.interstitialAd.isLoaded()) {
                AppState.interstitialAd.show();
        }
				finish();
			}
		});

		effectView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		AdView adView = (AdView) findViewById(R.id.adView);
		// A fresh, default AdRequest is built each time the screen is created.
		adView.loadAd(new AdRequest.Builder().build());

		if (AppState.interstitialAd!=null && AppState.interstitialAd.isLoaded()) {
            AppState.interstitialAd.show();
    }

	}

}
