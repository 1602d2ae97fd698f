package com.u8.sdk.ui;

/**
 * Outcome of a provider sign-in.
 */
public interface LoginCallback {
    void success(UserResult result);

    void failed(LoginError error);
}
