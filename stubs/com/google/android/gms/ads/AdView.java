// Stand-in for Google's ad SDK (not rebuilt): a blank view that keeps the last request.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
        public AdRequest adRequest;

        public AdView(Context context, AttributeSet attrs) {
                super(context, attrs);
        }

        /**
         * Only stores it; the SDK's AdView fetches and shows an ad.
         */
        public void loadAd(AdRequest adRequest) {
                this.adRequest = adRequest;
        }
}
