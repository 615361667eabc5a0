package com.obnobex.mobilepatrol.common

import io.reactivex.Observable

abstract class UseCase<T>(private val transformer: Transformer<T>) {

    abstract fun createObservable(data: Map<String, Any>?): Observable<T>

    /**
     * Builds the use case's Observable from the given data and runs it through the transformer.
     */
    fun observable(data: Map<String, Any>? = null): Observable<T> =
            createObservable(data).compose(transformer)
}
