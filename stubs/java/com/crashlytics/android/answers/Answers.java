package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for the Answers analytics kit (the service is not rebuilt): events go to logcat under
 * the tag "Answers".
 */
public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logContentView(ContentViewEvent event) {
        Log.d("Answers", event.toString());
    }

    public void logLogin(LoginEvent event) {
        Log.d("Answers", event.toString());
    }
}
