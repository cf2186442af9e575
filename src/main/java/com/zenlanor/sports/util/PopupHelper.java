/*
 * Builds a two-item popup menu on an anchor view and acts on the choice: one item runs an update
 * check, the other opens WebPageActivity. The update check shows a loading dialog at once. It then
 * reacts to messages that the UpdateChecker posts to a Handler created here, either closing the
 * loading dialog or showing a one-button message dialog.
 */
package com.zenlanor.sports.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.zenlanor.sports.activity.WebPageActivity;
import com.zenlanor.sports.ui.LoadingDialog;
import com.zenlanor.sports.ui.MessageDialog;
import com.zenlanor.sports.ui.UpdateChecker;

/**
 * The Live page's menu: check for updates, and the about page.
 */
public final class PopupHelper {
    private PopupHelper() {}

    /**
     * Item ids 0 and 1 also serve as their order. The listener only tests for id 0, so any other
     * id opens WebPageActivity. Returning true marks the click as handled.
     */
    public static void show(View anchor, final Context context) {
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.getMenu().add(0, 0, 0, "Check for updates");
        popup.getMenu().add(0, 1, 1, "About");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 0) {
                    checkForUpdates(context);
                } else {
                    context.startActivity(new Intent(context, WebPageActivity.class));
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * The loading dialog is shown before the checker starts. The Handler is created on the calling
     * thread, and that thread's looper delivers the checker's messages. A what value other than 3
     * or 2 is ignored here.
     */
    private static void checkForUpdates(final Context context) {
        final LoadingDialog.Builder loading = new LoadingDialog.Builder(context);
        loading.create().show();
        UpdateChecker checker = new UpdateChecker(context, true);
        checker.listener = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 3) {
                    loading.dismiss();
                } else if (msg.what == 2) {
                    MessageDialog.Builder builder = new MessageDialog.Builder(context);
                    builder.message = "You have the latest version.";
                    builder.positiveText = "OK";
                    builder.hideNegative = true;
                    builder.create().show();
                }
            }
        };
        // The listener is assigned first, so it is in place from the moment the check begins.
        checker.start();
    }
}
