package com.brireren.sdk.callback;

/**
 * Result of the SDK's start: the consent dialog's Agree (onSuccess) or Deny (onError).
 */
public interface InitCallback {
    void onSuccess();

    void onError(String msg);
}
