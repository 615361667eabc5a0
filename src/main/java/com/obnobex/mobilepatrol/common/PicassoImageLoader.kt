/*
 * Implements ImageLoader with the injected Picasso instance, which fetches each URL in the
 * background and sets the result on the view.
 */
package com.obnobex.mobilepatrol.common

import android.widget.ImageView
import com.squareup.picasso.Picasso

class PicassoImageLoader(private val picasso: Picasso) : ImageLoader {
    override fun load(url: String, imageView: ImageView) {
        // Picasso binds the request to this view, so a later load into the same view replaces this
        // one.
        picasso.load(url).into(imageView)
    }
}
