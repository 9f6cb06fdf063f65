package com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.recommaned;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The recommended apps that are neither pinned nor the banner, and the screen height.
 */
public class RecommendedAds {
    public static ArrayList<HashMap<String, String>> itemList = new ArrayList<>();
    public static int screenHeight;
}
