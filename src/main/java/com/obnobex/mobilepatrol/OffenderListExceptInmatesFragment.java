package com.obnobex.mobilepatrol;

/**
 * The offender lists other than inmates (most wanted, warrants, sex offenders, missing children,
 * ...): the whole list as the server sends it, without the hours labels.
 */
public class OffenderListExceptInmatesFragment extends OffenderItemListFragment {

    public interface Callbacks extends OffenderItemListFragment.Callbacks {
    }

    public OffenderListExceptInmatesFragment() {
        fromRecentSearch = false;
    }
}
