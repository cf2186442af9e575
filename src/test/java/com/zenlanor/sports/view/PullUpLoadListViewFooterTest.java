/*
 * Checks how PullUpLoadListViewFooter switches between its views. The complete state shows ms,
 * puts its text in mt and hides the progress view mp. The loading state does the reverse and puts
 * its text in mr. A state it does not know leaves the current views as they were.
 */
package com.zenlanor.sports.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.zenlanor.sports.corner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullUpLoadListViewFooterTest {
    @Test
    public void eachKnownStateShowsOneRowAndOtherStatesChangeNothing() {
        PullUpLoadListViewFooter footer = new PullUpLoadListViewFooter(RuntimeEnvironment.getApplication());
        footer.setState(PullUpLoadListViewFooter.FooterState.STATE_COMPLETE, "done");
        assertEquals(View.INVISIBLE, footer.findViewById(R.id.mp).getVisibility());
        assertEquals(View.VISIBLE, footer.findViewById(R.id.ms).getVisibility());
        assertEquals("done", ((TextView) footer.findViewById(R.id.mt)).getText().toString());
        // 0 is not a known state, so ms stays as the complete state left it.
        footer.setState(0, "other");
        assertEquals(View.VISIBLE, footer.findViewById(R.id.ms).getVisibility());
        footer.setState(PullUpLoadListViewFooter.FooterState.STATE_LOADING, "loading");
        assertEquals(View.VISIBLE, footer.findViewById(R.id.mp).getVisibility());
        assertEquals(View.INVISIBLE, footer.findViewById(R.id.ms).getVisibility());
        assertEquals("loading", ((TextView) footer.findViewById(R.id.mr)).getText().toString());
    }
}
