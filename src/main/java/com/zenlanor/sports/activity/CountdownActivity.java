/*
 * Startup countdown screen that asks the server's warm endpoint for settings, then counts down and
 * opens MainActivity. onCreate sends the request through RequestTask, which reports back to
 * onResult. onResult reads the countdown length and the session flag, sets startTime and posts
 * countdownTask on the handler. The task recomputes the remaining time from startTime on each run
 * and reposts itself until it reaches zero.
 */
package com.zenlanor.sports.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.sports.MyApplication;
import com.zenlanor.sports.corner.R;
import com.zenlanor.sports.util.AppConfig;
import com.zenlanor.sports.util.AppPreferences;
import com.zenlanor.sports.util.UrlBuilder;
import com.zenlanor.sports.task.RequestTask;
import com.zenlanor.sports.task.ResultListener;

import org.joda.time.DateTime;
import org.joda.time.Seconds;
import org.json.JSONObject;

public class CountdownActivity extends BaseActivity implements ResultListener {
    /**
     * Set in every onResult branch right before countdownTask is first posted, so the task always
     * finds it set.
     */
    private DateTime startTime;
    private TextView countdownText;

    private Handler handler = new Handler();
    private int countdownSeconds = 0;
    private Runnable countdownTask = new Runnable() {
        @Override
        public final void run() {
            // A screen that was left, by back for example, counts down no more and opens nothing.
            if (isFinishing() || isDestroyed())
                return;
            DateTime now = DateTime.now();
            // Whole seconds between startTime and now, truncated: with countdownSeconds 5 and 2.7
            // s gone by this gives 2, and the text shows 3. The absolute value keeps the elapsed
            // count positive even if the clock is set back before startTime.
            int secondsGoneBy = Math.abs(Seconds.secondsBetween(startTime, now).getSeconds());
            int timeRemaining = countdownSeconds - secondsGoneBy;
            if (timeRemaining <= 0) {
                handler.removeCallbacks(countdownTask);
                startActivity(new Intent(CountdownActivity.this, MainActivity.class));
                finish();
            } else {
                countdownText.setText(getString(R.string.fq, timeRemaining));
                countdownText.setVisibility(View.VISIBLE);
                // Rechecking every 200 ms, not every second, lets the shown number change within a
                // fifth of a second of each whole-second boundary.
                handler.postDelayed(countdownTask, 200);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android requires requestWindowFeature to be called before setContentView; calling it
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.aa);

        AppConfig.init(getAssets());
        AppPreferences.init(getSharedPreferences("userprofile", Context.MODE_PRIVATE));

        countdownText = (TextView) findViewById(R.id.ih);

        Intent intent = new Intent(this, RequestTask.class);
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority(AppConfig.getProperties().getProperty("api_url")).appendPath("m1").appendPath("warm").appendQueryParameter("u", AppPreferences.getInstance().getUserId()).appendQueryParameter("type", "and");
        intent.putExtra("url", UrlBuilder.build(builder));
        intent.putExtra("method", "GET");
        new RequestTask(this).execute(intent);
    }

    @Override
    public final void onResult(Bundle resultBundle) {
        try {
            String result = resultBundle.getString("result", null);
            JSONObject json = new JSONObject(result);

            JSONObject data = json.getJSONObject("data");
            countdownSeconds = data.optInt("sec", 0);
            int user = data.optInt("user", 0);
            int isText = data.optInt("is_text", 0);
            int isImage = data.optInt("is_image", 0);

            // A user value of 0 always clears the session; the toast appears only when a non-empty
            // user id was stored.
            if(user == 0) {
                if(AppPreferences.getInstance().getUserId() != null && !AppPreferences.getInstance().getUserId().isEmpty()) {
                    Toast.makeText(MyApplication.getContext(), "User session expired, logged out", Toast.LENGTH_LONG).show();
                }

                AppPreferences.getInstance().logout();
            }

            if (isText == 0 && isImage == 0) {
                startTime = DateTime.now();

                // With no countdown time, the first run comes after one second and finds 0 minus
                // about 1, which is at or below zero. MainActivity then opens after that short
                // pause without the text ever being shown.
                if (countdownSeconds == 0)
                    handler.postDelayed(countdownTask, 1000);
                else
                    handler.post(countdownTask);
            } else {
                // When the response flags text or image content, a zero countdown becomes 5
                // seconds.
                if (countdownSeconds == 0)
                    countdownSeconds = 5;

                startTime = DateTime.now();
                handler.post(countdownTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Network Error", Toast.LENGTH_SHORT).show();

            // countdownSeconds keeps any value already read from the response before the failure;
            // only 0 falls back to 3, which covers an empty or unparsable result.
            if (countdownSeconds == 0)
                countdownSeconds = 3;

            startTime = DateTime.now();
            handler.post(countdownTask);
        }
    }

}
