/*
 * Shows the user profile screen with three actions: back closes it, the delivery row opens
 * DeliveryPreferencesActivity, and the offender row opens a web address in a viewer app. That
 * address comes from the injected repository, with a fixed fallback when it is empty.
 */
package com.obnobex.mobilepatrol;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnobex.mobilepatrol.deliverypreference.DeliveryPreferencesActivity;
import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepository;

import javax.inject.Inject;

public class UserProfileActivity extends MPBaseActivity {
    /**
     * Null until inject runs in onCreate.
     */
    @Inject DeliveryPreferenceRepository preferenceRepository;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Injection runs before init, so preferenceRepository is set before any click can use it.
        setContentView(R.layout.activity_user_profile);
        ((MobilePatrolApplication) getApplication()).getMainComponent().inject(this);
		init();
	}

	@Override
	public void onMPResume() {}

	private void init(){
        initBackOption();
        initDeliveryPref();
        initOffenderNotification();
	}

    private void initBackOption(){
        ImageView imageViewBack = (ImageView) findViewById(R.id.back_arrow_click_area);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initDeliveryPref() {
        RelativeLayout optionLayout = (RelativeLayout) findViewById(R.id.deliveryPrefLayout);
        optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDeliveryPref();
            }
        });
    }

    private void initOffenderNotification() {
        RelativeLayout optionLayout = (RelativeLayout) findViewById(R.id.pref_offenderLayout);
        optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showOffenderNotificationScreen();
            }
        });
    }

    private void showDeliveryPref(){
        Intent intent = new Intent(this, DeliveryPreferencesActivity.class);
        startActivity(intent);
    }

    private void showOffenderNotificationScreen() {
        // blockingGet waits on the UI thread for the stored address; null or empty uses the
        // fallback below.
        String urlToload = preferenceRepository.getVineDeliveryUrl().blockingGet();
        if (TextUtils.isEmpty(urlToload)) {
            urlToload = "https://www.vinelink.com";
        }

        // ACTION_VIEW lets the system pick an app, usually a browser, to open the address.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(urlToload));
        startActivity(i);
    }
}
