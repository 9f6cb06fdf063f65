package com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.photo;

import android.graphics.Bitmap;

/**
 * The photo handed to the scan screen.
 */
public class SharedPhotoHolder
{
	public static Bitmap bitmap;
}
