/*
 * Holds the app's map-receive permission name as a constant string.
 */
package jp.co.landavia.android.japan_airmap;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE="jp.co.landavia.android.japan_airmappermission.MAPS_RECEIVE";
  }
}
