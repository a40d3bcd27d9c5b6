/*
 * Stand-in for Google's UMP consent information: an update always succeeds, consent not required.
 */
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * requestConsentInfoUpdate ignores the activity and never calls failureListener. Real getters such
 * as canRequestAds are missing.
 */
public class ConsentInformation {

    static final String TAG = "UMP";

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            final OnConsentInfoUpdateSuccessListener successListener,
            OnConsentInfoUpdateFailureListener failureListener) {
        Log.i(TAG, "consent info update, test devices " + params.testDeviceHashedIds());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                successListener.onConsentInfoUpdateSuccess();
            }
        });
    }
}
