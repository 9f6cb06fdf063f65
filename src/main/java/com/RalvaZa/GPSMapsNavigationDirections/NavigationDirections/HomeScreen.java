/*
 * Puts a RecommendedAppsFragment in the activity's whole content area, and adds it only on a fresh
 * start.
 */
package com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.recommaned.RecommendedAppsFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The launcher: shows the recommended apps. pinnedAds holds the entries with uids 100-102.
 */
public class HomeScreen extends FragmentActivity
{
	public static ArrayList<HashMap<String, String>> pinnedAds = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On re-creation the fragment manager restores the earlier fragment itself, so adding one
		// here would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new RecommendedAppsFragment()).commit();
		}
	}
}
