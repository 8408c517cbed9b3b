// Stand-in for the LeanCloud SDK's AVAnalytics (not served here): the analytics service is not reached,
// so these calls record nothing.
package com.avos.avoscloud;

import android.content.Intent;

public class AVAnalytics {

    public static void setAnalyticsEnabled(boolean enabled) {
    }

    public static void trackAppOpened(Intent intent) {
    }

    public static void onFragmentStart(String pageName) {
    }

    public static void onFragmentEnd(String pageName) {
    }
}
