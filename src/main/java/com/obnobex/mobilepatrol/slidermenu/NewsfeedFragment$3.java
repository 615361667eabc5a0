package com.obnobex.mobilepatrol.slidermenu;

import com.obnobex.mobilepatrol.NewsfeedResponsiveActivity;
import com.obnobex.mobilepatrol.utility.GeminiAdFetcher;

class NewsfeedFragment$3 implements GeminiAdFetcher.notifyListener {
    final /* synthetic */ NewsfeedFragment this$0;

    NewsfeedFragment$3(NewsfeedFragment this$0) {
        this.this$0 = this$0;
    }

    /**
     * Refreshes the static adapter held by NewsfeedResponsiveActivity, not a field of this
     * fragment. Skipped until that adapter exists.
     */
    public void onNotify() {
        if (NewsfeedResponsiveActivity.mNewsAdapter != null) {
            NewsfeedResponsiveActivity.mNewsAdapter.notifyDataSetChanged();
        }
    }
}
