package com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.recommaned;

import android.graphics.Bitmap;
import android.graphics.Typeface;

/**
 * The font and background image that the screens share.
 */
public class AppAssets {
    public static Typeface fontTypeface;
    public static Bitmap backgroundImage;
}
