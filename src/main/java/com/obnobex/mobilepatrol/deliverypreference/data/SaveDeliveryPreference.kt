/*
 * Use case that saves a delivery preference and emits a Boolean result. save() packs the
 * preference into a map under PARAM_DELIVERY_PREFERENCE and hands it to observable().
 * createObservable then reads the preference back from that key and calls the repository save.
 */
package com.obnobex.mobilepatrol.deliverypreference.data

import com.obnobex.mobilepatrol.common.Transformer
import com.obnobex.mobilepatrol.common.UseCase

import io.reactivex.Observable

import java.util.HashMap

/**
 * Description: Use case for saving Delivery Preference
 */
class SaveDeliveryPreference (transformer: Transformer<Boolean>,
                              private val deliveryPreferenceRepository: DeliveryPreferenceRepository)
    : UseCase<Boolean>(transformer){

    /**
     * With a null map or a missing key, returns an Observable that errors with
     * IllegalArgumentException on subscription, instead of throwing here.
     */
    override fun createObservable(data: Map<String, Any>?): Observable<Boolean> {
        var cObservable: Observable<Boolean>? = null
        data?.let {
            val preference = data[PARAM_DELIVERY_PREFERENCE]
            preference?.let {
                // The unchecked cast throws ClassCastException immediately if something other than
                // a DeliveryPreference is stored under the key.
                cObservable = deliveryPreferenceRepository.saveDeliveryPreference(it as DeliveryPreference).toObservable()
            }
        }
        return cObservable ?: Observable.error { IllegalArgumentException("Must provide delivery preference data") }
    }

    fun save(deliveryPreference: DeliveryPreference): Observable<Boolean> {
        val data = HashMap<String, Any>()
        data[PARAM_DELIVERY_PREFERENCE] = deliveryPreference
        return observable(data)
    }

    companion object {
        /**
         * The key must be the same one used by save() and createObservable; it differs from the
         * key in UploadDeliveryPreference.
         */
        const val PARAM_DELIVERY_PREFERENCE = "param:delivery_preference"
    }

}
