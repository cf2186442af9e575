// Stand-in for the cube-views PtrClassicFrameLayout: the pull-to-refresh layout the app's layouts name.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {
    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        // Adds no default header, unlike the library's class.
        super(context, attrs);
    }
}
