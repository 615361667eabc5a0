package com.obnobex.mobilepatrol.places;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.obnobex.mobilepatrol.AppTestCase;
import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.dao.AgencyEntity;
import com.obnobex.mobilepatrol.dao.StateInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The sample user (zone "Home", 72712) signed in; screens opened here let go of the shared banner.
 */
public abstract class PlacesTestBase extends AppTestCase {

    List<Activity> opened = new ArrayList<Activity>();

    @Before
    public void signIn() throws Exception {
        // Lists the app caches in statics are read afresh for each test.
        AgencyEntity.newEntityList.clear();
        StateInfo.stateList.clear();
        signInSampleUser();
    }

    @After
    public void closeScreens() {
        freeBanner();
    }

    /**
     * Opens a screen (intent null: the screen's own), once the screens already open have let go
     * of the shared ad banner as their onPause would.
     */
    <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        freeBanner();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller.get());
        return controller;
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        return open(type, intent).get();
    }

    void freeBanner() {
        for (Activity activity : opened) {
            ViewGroup footer = activity.findViewById(R.id.footer_ad);
            if (footer != null) {
                footer.removeAllViews();
            }
        }
    }
}
