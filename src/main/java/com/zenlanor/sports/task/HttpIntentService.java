/*
 * Sends each queued request on the service's worker thread through RequestTask.send and drops the
 * body; a failure is only printed.
 */
package com.zenlanor.sports.task;

import android.app.IntentService;
import android.content.Intent;

import java.io.IOException;

/**
 * Sends a request whose answer nobody waits for (a remark, a follow), as RequestTask does.
 */
public class HttpIntentService extends IntentService {
    public HttpIntentService() {
        super("HttpIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            RequestTask.send(intent);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
