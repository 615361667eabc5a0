/*
 * Use case that reads the stored delivery preference through the repository and exposes it as an
 * Observable via the UseCase base class.
 */
package com.obnobex.mobilepatrol.deliverypreference.data

import com.obnobex.mobilepatrol.common.Transformer
import com.obnobex.mobilepatrol.common.UseCase

import io.reactivex.Observable

/**
 * Description: Use case for getting Delivery Preference
 */
class GetDeliveryPreference(transformer: Transformer<DeliveryPreference>,
                            private val deliveryPreferenceRepository: DeliveryPreferenceRepository)
    : UseCase<DeliveryPreference>(transformer) {

    /**
     * The data map is ignored, so any map or null gives the same repository read.
     */
    override fun createObservable(data: Map<String, Any>?): Observable<DeliveryPreference> =
            deliveryPreferenceRepository.getDeliveryPreference().toObservable()

    /**
     * Passes no map to observable(), which is fine because createObservable never reads one.
     */
    fun get(): Observable<DeliveryPreference> {
        return observable()
    }

}
