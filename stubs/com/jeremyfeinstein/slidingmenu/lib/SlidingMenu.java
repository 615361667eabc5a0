// Stand-in for the SlidingMenu library's menu: not the real library; it keeps the behind view
// and its settings and draws nothing (the app keeps the menu disabled).
package com.jeremyfeinstein.slidingmenu.lib;

import android.view.View;

public class SlidingMenu {

    private View menu;
    private boolean slidingEnabled = true;
    private int touchModeAbove;

    public void setMenu(View view) {
        menu = view;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }
}
