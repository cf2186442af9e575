/*
 * List footer that shows either a loading row or a completion row, each with its own message text.
 * The constructor inflates layout bj into this view and keeps references to its two rows and
 * texts, and setState then switches between them.
 */
package com.zenlanor.sports.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.sports.corner.R;

public class PullUpLoadListViewFooter extends LinearLayout {

    public static final class  FooterState {
        public static final int STATE_LOADING = 0x01;
        public static final int STATE_COMPLETE = 0x02;

        private static final int[] STATE_VALUES = new int[] { STATE_LOADING, STATE_COMPLETE };

        protected FooterState() {}
    }

    private LinearLayout loadingView;
    private LinearLayout completeView;

    private TextView loadingText;
    private TextView completeText;

    public PullUpLoadListViewFooter(Context context) {
        this(context, null);
    }

    public PullUpLoadListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as the parent attaches the rows to this view, so the findViewById
        // calls below find them.
        inflate(getContext(), R.layout.bj, this);
        loadingView = (LinearLayout) findViewById(R.id.mp);
        loadingText = (TextView) findViewById(R.id.mr);

        completeView = (LinearLayout) findViewById(R.id.ms);
        completeText = (TextView) findViewById(R.id.mt);
    }

    /**
     * Any state other than STATE_LOADING or STATE_COMPLETE leaves both rows and texts as they
     * were.
     */
    public final void setState(int state, String message) {
        if (state == FooterState.STATE_LOADING) {
            loadingView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden row's space in the layout.
            completeView.setVisibility(View.INVISIBLE);

            loadingText.setText(message);
        } else if (state == FooterState.STATE_COMPLETE) {
            loadingView.setVisibility(View.INVISIBLE);
            completeView.setVisibility(View.VISIBLE);

            completeText.setText(message);
        }
    }
}
