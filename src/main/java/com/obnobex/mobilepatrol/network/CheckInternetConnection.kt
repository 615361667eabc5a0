/*
 * Wraps the repository's connectivity probe as a use case; check() supplies no parameter map, so
 * createObservable ignores it.
 */
package com.obnobex.mobilepatrol.network

import com.obnobex.mobilepatrol.common.Transformer
import com.obnobex.mobilepatrol.common.UseCase

import io.reactivex.Observable

class CheckInternetConnection(transformer: Transformer<Boolean>, private val connectivityRepository: ConnectivityRepository) : UseCase<Boolean>(transformer) {
    override fun createObservable(map: Map<String, Any>?): Observable<Boolean> {
        // toObservable turns the one-shot Single into an Observable that emits one Boolean and
        // then completes.
        return connectivityRepository.hasInternetConnection().toObservable()
    }

    fun check(): Observable<Boolean> {
        return observable()
    }
}
