/*
 * Declares the single operation the app uses to show an image from a URL in an ImageView.
 */
package com.obnobex.mobilepatrol.common

import android.widget.ImageView

interface ImageLoader {
    fun load(url: String, imageView: ImageView)
}
