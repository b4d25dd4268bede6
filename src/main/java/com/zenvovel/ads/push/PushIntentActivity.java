/*
 * Trampoline activity opened from a push notification. onCreate shows a progress layout, reads the
 * ad response and optional bundle that IntentFactory.createIntent stored, and passes them to
 * AdLauncher only if the ad may be shown. It then finishes at once. Whether to show depends first
 * on the notification's nested interstitial intent, otherwise on AdActions.canShow.
 */
package com.zenvovel.ads.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zenvovel.ads.AdActions;
import com.zenvovel.ads.AdLauncher;
import com.zenvovel.ads.AdResponse;
import com.zenvovel.ads.IntentUtils;
import com.zenvovel.ads.R;
import com.zenvovel.ads.push.models.Notification;

import ue.DefaultConstructorMarker;

/**
 * An activity that is used to launch an ad from a push notification.
 */
public final class PushIntentActivity extends FragmentActivity {

    public static final IntentFactory Companion = new IntentFactory(null);

    @SuppressWarnings("deprecation")
    private void launchAdFromIntent() {
        final Bundle extras = getIntent().getExtras();
        // Android 13 and later use the typed getParcelable overload; older versions use the
        // deprecated one. Missing extras give null, and the method then returns without showing
        // anything.
        final AdResponse adResponse = (extras == null) ? null : Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                extras.getParcelable("adResponse", AdResponse.class) :
                extras.getParcelable("adResponse");

        if (adResponse == null || !showNotificationInterstitial(adResponse)) return;

        final Bundle bundle = getIntent().getBundleExtra("adExtras");
        AdLauncher.INSTANCE.show(this, adResponse, bundle);
    }

    private boolean showNotificationInterstitial(final AdResponse adResponse) {
        Boolean canHandle;
        final Notification notification = adResponse.getNotification();
        final AdResponse interstitial = notification == null ? null :
                notification.getAdResponse();
        final Intent intent = interstitial == null ? null :
                PushInterstitialActivity.Companion.createIntent(this, interstitial);

        // A non-null canHandle result alone decides. A missing notification, nested response or
        // null result falls through to AdActions.canShow.
        if (intent != null && (canHandle = IntentUtils.canHandle(intent, this)) != null)
            return canHandle;

        return AdActions.canShow(adResponse, this);
    }

    /* METHODS */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenvovel_activity_progress);
        launchAdFromIntent();
        // Runs whether or not an ad was launched, so this activity never stays on screen.
        finish();
    }

    /* INTENT FACTORY */

    /**
     * A factory for creating push intents.
     */
    public static final class IntentFactory {
        private IntentFactory() {}

        public IntentFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The "adResponse" and "adExtras" keys must match those read in launchAdFromIntent.
         */
        public final Intent createIntent(final Context context, final AdResponse adResponse,
                                         final Bundle extras) {
            return new Intent(context, PushIntentActivity.class)
                    .putExtra("adResponse", adResponse)
                    .putExtra("adExtras", extras);
        }
    }

}
