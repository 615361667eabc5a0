package com.obnobex.mobilepatrol;

import com.obnobex.mobilepatrol.utility.GeminiAdFetcher;

class OffenderItemListFragment$2 implements GeminiAdFetcher.notifyListener {
    final /* synthetic */ OffenderItemListFragment this$0;

    OffenderItemListFragment$2(OffenderItemListFragment this$0) {
        this.this$0 = this$0;
    }

    /**
     * Redraws the ad-bearing list once the fetcher reports its first usable ad. Does nothing while
     * newsAdapter is still null.
     */
    public void onNotify() {
        if (this.this$0.newsAdapter != null) {
            this.this$0.newsAdapter.notifyDataSetChanged();
        }
    }
}
