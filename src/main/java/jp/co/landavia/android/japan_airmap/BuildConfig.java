package jp.co.landavia.android.japan_airmap;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
