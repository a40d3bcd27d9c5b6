/*
 * Stand-in for Firebase (Google's services; their SDKs' closure is not served): the app that
 * initializeApp starts, once.
 */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {

    private static FirebaseApp instance;

    public static FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
            Log.i("Firebase", "app initialized for " + context.getPackageName());
        }
        return instance;
    }
}
