/*
 * State of a progress dialog: whether it shows and which string resource its message uses.
 */
package com.obnobex.mobilepatrol.common.views

import android.support.annotation.StringRes

data class ProgressDialogViewState(val isLoading: Boolean, @StringRes val stringRes: Int)
