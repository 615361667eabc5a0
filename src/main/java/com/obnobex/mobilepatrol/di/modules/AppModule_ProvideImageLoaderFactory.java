/*
 * Dagger factory for the ImageLoader. Each get() first resolves a Context from contextProvider and
 * then asks AppModule to build the loader from it. Nothing is cached here, so whether loaders are
 * shared depends on the module.
 */
package com.obnobex.mobilepatrol.di.modules;

import android.content.Context;

import com.obnobex.mobilepatrol.common.ImageLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the ImageLoader built by AppModule from the context.
 */
public final class AppModule_ProvideImageLoaderFactory implements Factory<ImageLoader> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideImageLoaderFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ImageLoader get() {
    // The context is fetched first, so an error from its provider means the module is never
    // called.
    return provideImageLoader(module, contextProvider.get());
  }

  public static AppModule_ProvideImageLoaderFactory create(
      AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideImageLoaderFactory(module, contextProvider);
  }

  /**
   * Checks the module's result for null and throws a NullPointerException with the message below
   * if it is missing.
   */
  public static ImageLoader provideImageLoader(AppModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideImageLoader(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
