package com.zenvovel.ads.interstitial;

import android.content.Context;
import android.content.Intent;

import com.zenvovel.ads.AdResponse;
import com.zenvovel.ads.BaseAdActivity;

import ue.DefaultConstructorMarker;
import ue.Reflection;

public final class InterstitialActivity extends BaseAdActivity {

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        /**
         * This marker constructor only delegates to the private one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns an intent for this activity.
         *
         * @param context   The context to use.
         * @param response  The ad response.
         * @param timeoutMs The timeout in milliseconds.
         */
        public final Intent createIntent(Context context, AdResponse response, long timeoutMs) {
            // Passes this class so the shared base builder makes an intent that opens
            // InterstitialActivity with the given response and timeout.
            return BaseAdActivity.Companion.createIntent(context,
                    Reflection.getOrCreateKotlinClass(InterstitialActivity.class), response, timeoutMs);
        }
    }

}
