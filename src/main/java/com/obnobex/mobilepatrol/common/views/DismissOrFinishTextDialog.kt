package com.obnobex.mobilepatrol.common.views

/**
 * Like DismissOrFinishDialog, with the message as literal text.
 */
data class DismissOrFinishTextDialog(val msg: String, val finish: Boolean = false)
