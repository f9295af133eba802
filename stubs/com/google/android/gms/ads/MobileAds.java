// Stand-in for Google's ad SDK (not rebuilt): keeps the app id, starts nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
        /**
         * The SDK has no such public field.
         */
        public static String appId;

        public static void initialize(Context context, String applicationId) {
                appId = applicationId;
        }
}
