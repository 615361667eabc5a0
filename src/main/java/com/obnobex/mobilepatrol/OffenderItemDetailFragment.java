/*
 * Shows the detail of one list item and lets the user register for VINE notifications about it.
 * onCreateView reads the "item" argument, fills the title, name, date and photo, then calls
 * loadDetail with the list url plus the item id. loadDetail fetches that record on a background
 * thread and, on the main thread, fills the details, charges, description and extras, and stores
 * mDetailInfo, mChargesCount, mExtrasList and mVineInfo. The VINE button is shown only when the
 * response holds a "vine" object, and startVineRegistration builds its intent from those stored
 * fields, so it relies on loadDetail having succeeded first.
 */
package com.obnobex.mobilepatrol;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnobex.mobilepatrol.dao.ContentDetailInfo;
import com.obnobex.mobilepatrol.dao.Image;
import com.obnobex.mobilepatrol.dao.NewsItem;
import com.obnobex.mobilepatrol.imageloding.ImageLoader;
import com.obnobex.mobilepatrol.models.Offender;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.obnobex.mobilepatrol.vineregistration.VINERegistrationFormActivity;
import com.obnobex.mobilepatrol.vineregistration.data.Language;
import com.obnobex.mobilepatrol.vineregistration.data.OffenderAdditionalInfo;
import com.obnobex.mobilepatrol.vineregistration.data.VINEMethods;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The detail of one item of an offender list (arguments "item" and the list's "url"): the item's
 * photo (or the blank camera), name and date, then what the server holds for it: details,
 * charges, description and extras. An offender the agency offers VINE for can be registered for.
 */
public class OffenderItemDetailFragment extends Fragment {

    /**
     * The item from the "item" argument; its header, date, images and id drive both the views and
     * the detail request.
     */
    NewsItem mItem;
    /**
     * Stays null when the blank camera is shown; passed on as offender_image_key.
     */
    String mImageUrl;
    TextView mDetails, mCharges, mDescription, mExtras, mVine;
    /**
     * mVineInfo through mChargesCount are filled by loadDetail's onPostExecute and read by
     * startVineRegistration.
     */
    JSONObject mVineInfo;
    JSONObject mDetailInfo;
    ArrayList<ContentDetailInfo.Extras> mExtrasList = new ArrayList<ContentDetailInfo.Extras>();
    int mChargesCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offender_detail, container, false);
        mItem = (NewsItem) getArguments().getSerializable("item");

        ((TextView) view.findViewById(R.id.txt_title)).setText(MobilePatrolConstants.OFFENDER_TYPE);
        view.findViewById(R.id.back_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is handed to the host activity, which pops or finishes as it does for the
                // device key.
                getActivity().onBackPressed();
            }
        });
        ((TextView) view.findViewById(R.id.txt_offender_name)).setText(mItem.getHeader());
        ((TextView) view.findViewById(R.id.txt_offender_date)).setText(mItem.getDateTime() != null
                ? mItem.getFormattedDate() + " " + mItem.getFormattedTime() : "");
        mDetails = (TextView) view.findViewById(R.id.txt_offender_details);
        mCharges = (TextView) view.findViewById(R.id.txt_offender_charges);
        mDescription = (TextView) view.findViewById(R.id.txt_offender_description);
        mExtras = (TextView) view.findViewById(R.id.txt_offender_extras);
        mVine = (TextView) view.findViewById(R.id.btn_vine_register);

        // Prefers the SMALL_FULLSIZE image and falls back to small_thumbnail; when both are null
        // the blank camera is used.
        Image image = mItem.getImage("SMALL_FULLSIZE") != null ? mItem.getImage("SMALL_FULLSIZE") : mItem.getImage("small_thumbnail");
        ImageView photo = (ImageView) view.findViewById(R.id.img_offender);
        // A photo is loaded only if there is an image and the offender-photo setting returns true
        // for this activity.
        if (image != null && MobilePatrolUtility.offenderDetailgetOffenderPhotoStatus(getActivity())) {
            mImageUrl = image.getURL();
            new ImageLoader(getActivity()).displayImage(getActivity(), mImageUrl, photo, "offender");
        } else {
            photo.setImageResource(R.drawable.blnkcam);
        }

        mVine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVineRegistration();
            }
        });

        // The request url is the list's url joined to the item id, e.g. url ".../list" and id "42"
        // give ".../list/42".
        loadDetail(getArguments().getString("url") + "/" + mItem.getId());
        return view;
    }

    void loadDetail(final String url) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return ConnectMobilePatrolService.getOrNull(url);
            }

            @Override
            protected void onPostExecute(String response) {
                // The task can finish after the fragment is detached; without an activity,
                // getResources and getString would fail, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                // A null response, or one without a "data" object, throws inside this try and ends
                // in the unavailable message.
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    // A missing details object becomes an empty one, so every optString below
                    // returns "" and those rows are skipped.
                    mDetailInfo = data.has("details") ? data.getJSONObject("details") : new JSONObject();
                    StringBuilder details = new StringBuilder();
                    // fields and labels pair by index, so the offender_detail_labels array must
                    // hold at least eight labels in this same order.
                    String[] fields = {"address1", "address2", "age", "height", "weight", "gender", "eyeColor", "hairColor"};
                    String[] labels = getResources().getStringArray(R.array.offender_detail_labels);
                    for (int i = 0; i < fields.length; i++) {
                        // Only non-empty fields get a row; with just age "34" set, details is
                        // labels[2] + ": 34".
                        if (mDetailInfo.optString(fields[i]).length() > 0) {
                            details.append(labels[i]).append(": ").append(mDetailInfo.optString(fields[i])).append("\n");
                        }
                    }
                    // trim drops the newline appended after the last row.
                    mDetails.setText(details.toString().trim());
                    mDescription.setText(mDetailInfo.optString("description"));
                    JSONArray charges = data.optJSONArray("charges");
                    StringBuilder chargeText = new StringBuilder();
                    for (int i = 0; charges != null && i < charges.length(); i++) {
                        chargeText.append(charges.optString(i)).append("\n");
                    }
                    // The count is kept for the Offender record, where it goes as a string.
                    mChargesCount = charges != null ? charges.length() : 0;
                    mCharges.setText(chargeText.toString().trim());
                    JSONArray extras = data.optJSONArray("extras");
                    StringBuilder extraText = new StringBuilder();
                    for (int i = 0; extras != null && i < extras.length(); i++) {
                        ContentDetailInfo.Extras extra = new ContentDetailInfo.Extras();
                        extra.extra_key = extras.getJSONObject(i).optString("extra_key");
                        extra.extra_value = extras.getJSONObject(i).optString("extra_value");
                        // Each extra is kept as an object for the VINE extras and is also written
                        // into the shown text.
                        mExtrasList.add(extra);
                        extraText.append(extra.extra_key).append(": ").append(extra.extra_value).append("\n");
                    }
                    mExtras.setText(extraText.toString().trim());
                    mVineInfo = data.optJSONObject("vine");
                    // The button appears only with a "vine" object, so a click reaches
                    // startVineRegistration with mVineInfo set.
                    mVine.setVisibility(mVineInfo != null ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    mDetails.setText(getString(R.string.offender_detail_unavailable));
                }
            }
        }.execute();
    }

    /**
     * Starts VINE registration with the extras VINERegistrationFormActivity reads.
     */
    void startVineRegistration() {
        JSONObject methodsInfo = mVineInfo.optJSONObject("methods");
        // Missing detail fields become "". A missing subjectType gives optInt 0, so the first
        // SubjectType constant is used.
        Offender offender = new Offender(mItem.getHeader(), mDetailInfo.optString("address1"), mDetailInfo.optString("address2"),
                mDetailInfo.optString("age"), mDetailInfo.optString("height"), mDetailInfo.optString("weight"),
                mDetailInfo.optString("gender"), mDetailInfo.optString("eyeColor"), mDetailInfo.optString("hairColor"),
                String.valueOf(mChargesCount), mVineInfo.optString("entityId"), mVineInfo.optString("offenderId"),
                Offender.SubjectType.values()[mVineInfo.optInt("subjectType")]);
        ArrayList<OffenderAdditionalInfo> additionalInfo = new ArrayList<OffenderAdditionalInfo>();
        for (ContentDetailInfo.Extras extra : mExtrasList) {
            additionalInfo.add(new OffenderAdditionalInfo(extra));
        }
        // When "methods" is absent, methodsInfo is null: every flag is false and both language
        // lists are empty.
        VINEMethods methods = new VINEMethods(languages(methodsInfo, "languages"), languages(methodsInfo, "smsLanguages"),
                methodsInfo != null && methodsInfo.optBoolean("phoneAvailable"), methodsInfo != null && methodsInfo.optBoolean("emailAvailable"),
                methodsInfo != null && methodsInfo.optBoolean("smsAvailable"), methodsInfo != null && methodsInfo.optBoolean("emailPinRequired"));

        // These extra keys are the ones VINERegistrationFormActivity reads.
        Intent vine = new Intent(getActivity(), VINERegistrationFormActivity.class);
        vine.putExtra("offender_data_key", offender);
        vine.putParcelableArrayListExtra("offender_extras_key", additionalInfo);
        vine.putExtra("methods_key", methods);
        vine.putExtra("agency_id", mVineInfo.optString("agencyId"));
        vine.putExtra("site_id", mVineInfo.optString("siteId"));
        vine.putExtra("offender_image_key", mImageUrl);
        startActivity(vine);
    }

    /**
     * Builds a Language list from the string array under name, upper-casing each entry to match a
     * constant name. A null methodsInfo or a missing array gives an empty list.
     */
    ArrayList<Language> languages(JSONObject methodsInfo, String name) {
        ArrayList<Language> languages = new ArrayList<Language>();
        JSONArray names = methodsInfo != null ? methodsInfo.optJSONArray(name) : null;
        for (int i = 0; names != null && i < names.length(); i++) {
            languages.add(Language.valueOf(names.optString(i).toUpperCase()));
        }
        return languages;
    }
}
