package com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.recommaned;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The recommended apps, each a map with "uid", "name", "appname" and "url", and the folder their
 * icons load from. The list is empty until the app fills it.
 */
public class Recommanded {
    public static ArrayList<HashMap<String, String>> adsList = new ArrayList<>();
    public static String imageBaseUrl = "";
}
