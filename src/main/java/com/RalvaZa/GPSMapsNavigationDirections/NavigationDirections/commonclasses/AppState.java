package com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.commonclasses;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The application: state that the screens share, and the one interstitial ad they all show.
 */
public class AppState extends Application
{
	public static int fullScreenOpened = 0;
	public static int saveClicked = 0;
	public static int screenWidth = 0;
	public static InterstitialAd interstitialAd;

	@Override
	public void onCreate() {
		super.onCreate();
		interstitialAd = new InterstitialAd(this);
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}
}
