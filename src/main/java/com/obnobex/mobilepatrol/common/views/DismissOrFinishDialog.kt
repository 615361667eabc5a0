package com.obnobex.mobilepatrol.common.views

import android.support.annotation.StringRes

/**
 * A message given as a string resource. When finish is set, closing the dialog finishes the screen.
 */
data class DismissOrFinishDialog(@StringRes val msg: Int, val finish: Boolean = false)
