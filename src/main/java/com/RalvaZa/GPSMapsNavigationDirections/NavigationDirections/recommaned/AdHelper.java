/*
 * Declares an empty public class with no fields or methods.
 */
package com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.recommaned;

public class AdHelper {
}
