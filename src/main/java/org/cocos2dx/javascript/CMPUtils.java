/*
 * Runs the consent step for an activity: init builds the request, adding a debug test-device
 * setting in test builds, and asks the User Messaging Platform to refresh this app's consent
 * status. Only on success does it load the consent form and show it when consent is still
 * required. Both callbacks run after init has returned. A failed update and a form error are each
 * only logged and never retried.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * The consent (CMP) step through Google's User Messaging Platform: the consent info is updated,
 * then the consent form is loaded and shown if it is required.
 */
public class CMPUtils {

    private static final String TAG = "CMPUtils";

    private static CMPUtils instance;

    /**
     * Created on the first call; every later call returns the same object.
     */
    public static CMPUtils getInstance() {
        if (instance == null) {
            instance = new CMPUtils();
        }
        return instance;
    }

    public void init(final Activity activity) {
        ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
        // Test builds mark this device as a test device.
        if (AppActivity.getIsTest()) {
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                    .addTestDeviceHashedId(AppActivity.getDeviceIdCmp())
                    .build();
            builder.setConsentDebugSettings(debugSettings);
        }
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // The update is asynchronous, and the form may only be loaded after it succeeds, which is
        // why the form call sits inside the success listener.
        consentInformation.requestConsentInfoUpdate(activity, builder.build(),
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(FormError formError) {
                                        // A null error is the normal outcome and is ignored.
                                        if (formError != null) {
                                            Log.w(TAG, "consent form error: " + formError.getMessage());
                                        }
                                    }
                                });
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // The consent status stays as last stored; nothing here asks again.
                        Log.w(TAG, "consent info update error: " + formError.getMessage());
                    }
                });
    }
}
