// Stand-in for the SlidingMenu library's SlidingFragmentActivity: not the real library; it holds
// a SlidingMenu with the behind view and shows only the activity's own content.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

    private final SlidingMenu slidingMenu = new SlidingMenu();

    public void setBehindContentView(View view) {
        slidingMenu.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }
}
