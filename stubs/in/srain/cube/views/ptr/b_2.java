// Stand-in for the cube-views pull-to-refresh handler: can refresh? / refresh now.
package in.srain.cube.views.ptr;

import android.view.View;

public interface b_2 {
    boolean a(View content);

    void c_();
}
