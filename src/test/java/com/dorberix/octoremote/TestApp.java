package com.dorberix.octoremote;

import com.google.firebase.FirebaseApp;

/**
 * The app under Robolectric: a device starts Firebase from FirebaseInitProvider before
 * App.onCreate, which Robolectric does not run, so this does it first.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
