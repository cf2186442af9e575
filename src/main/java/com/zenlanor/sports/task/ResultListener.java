/*
 * RequestTask calls this on the main thread once the request is over, whether it succeeded or not.
 */
package com.zenlanor.sports.task;

import android.os.Bundle;

/**
 * Hears a RequestTask: the Bundle's "result" is the answer's body, or null when the request failed.
 */
public interface ResultListener {
    void onResult(Bundle result);
}
