package com.obnobex.mobilepatrol.common

import io.reactivex.ObservableTransformer

/**
 * Applied by UseCase to every Observable it builds, so a use case decides where its work runs only
 * through the transformer it is given.
 */
abstract class Transformer<T> : ObservableTransformer<T, T>
