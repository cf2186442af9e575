/*
 * Drives the app from launch to first content inside a Robolectric test method and saves what it
 * shows. It starts the server, builds CountdownActivity and waits for view ih to become visible.
 * It then takes the intent the countdown starts and builds MainActivity from it, waiting until the
 * ListView dg has items. Each wait polls through TestSupport.waitUntil for up to 20 s, and save
 * draws the window into a PNG file.
 */
package com.zenlanor.sports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.zenlanor.sports.activity.CountdownActivity;
import com.zenlanor.sports.activity.MainActivity;
import com.zenlanor.sports.corner.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host (not a test): starts the API server stand-in, opens the countdown,
 * then the main screen it starts, and saves a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class Launcher {
    @Test
    public void launch() throws Exception {
        TestSupport.startServer();
        CountdownActivity countdown = Robolectric.buildActivity(CountdownActivity.class).setup().get();
        TestSupport.waitUntil(() -> countdown.findViewById(R.id.ih).getVisibility() == View.VISIBLE, 20000);
        save(countdown, "countdown");
        // Robolectric does not open the next activity by itself. The intent the countdown started
        // is taken from its shadow and used to build MainActivity.
        TestSupport.waitUntil(() -> shadowOf(countdown).peekNextStartedActivity() != null, 20000);
        Intent next = shadowOf(countdown).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestSupport.waitUntil(() -> {
            ListView list = (ListView) main.findViewById(R.id.dg);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        }, 20000);
        save(main, "main");
    }

    /**
     * Draws the decor view into a bitmap of its laid-out size, so this must run after setup. A
     * zero width or height would make createBitmap throw.
     */
    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        // mkdirs creates target/screens on first use. A file of the same name is overwritten by
        // the stream.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file.getAbsolutePath());
    }
}
