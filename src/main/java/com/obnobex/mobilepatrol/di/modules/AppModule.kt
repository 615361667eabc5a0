/*
 * Supplies the application context and one Picasso-backed image loader built from that context.
 */
package com.obnobex.mobilepatrol.di.modules

import android.content.Context
import com.obnobex.mobilepatrol.common.ImageLoader
import com.obnobex.mobilepatrol.common.PicassoImageLoader
import com.squareup.picasso.Picasso
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule(context: Context) {
    /**
     * Keeps the application context rather than the one passed in, so singletons do not hold an
     * activity context.
     */
    private var appContext: Context = context.applicationContext

    @Provides
    @Singleton
    fun provideAppContext(): Context = appContext

    @Provides
    @Singleton
    fun provideImageLoader(context: Context): ImageLoader = PicassoImageLoader(Picasso.with(context))
}
