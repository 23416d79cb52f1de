package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers login event (the analytics service is not rebuilt).
 */
public class LoginEvent {
    private String method;

    public LoginEvent putMethod(String method) {
        this.method = method;
        return this;
    }

    @Override
    public String toString() {
        return "login{method=" + method + "}";
    }
}
