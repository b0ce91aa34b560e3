package com.google.firebase.crashlytics;

/**
 * Stand-in for the crash-reporting service's client. The served library needs the Google services
 * configuration and its backend, which this build does not have; this one keeps the collection
 * switch that the app sets and reports nothing.
 */
public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
