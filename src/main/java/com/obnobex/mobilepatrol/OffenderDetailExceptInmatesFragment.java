package com.obnobex.mobilepatrol;

/**
 * The detail of an item of the offender lists other than inmates; shown as the inmates' detail.
 */
public class OffenderDetailExceptInmatesFragment extends OffenderItemDetailFragment {
}
