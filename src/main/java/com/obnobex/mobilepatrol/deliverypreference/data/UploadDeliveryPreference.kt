/*
 * Use case that uploads a delivery preference and emits the server's wrapped
 * DeliveryPreferenceResponse. As in SaveDeliveryPreference, the preference travels through a map
 * keyed by PARAM_DELIVERY_PREFERENCE. The repository upload call already returns an Observable, so
 * it is used without conversion.
 */
package com.obnobex.mobilepatrol.deliverypreference.data

import com.obnobex.mobilepatrol.common.Transformer
import com.obnobex.mobilepatrol.common.UseCase
import com.obnobex.mobilepatrol.network.Response

import io.reactivex.Observable

import java.util.HashMap

/**
 * The transformer is typed to the full Response wrapper, so subscribers get the envelope and not
 * just the body.
 */
class UploadDeliveryPreference(transformer: Transformer<Response<DeliveryPreferenceResponse>>,
                               private val deliveryPreferenceRepository: DeliveryPreferenceRepository)
    : UseCase<Response<DeliveryPreferenceResponse>>(transformer) {

    /**
     * A null map or a missing preference yields an error Observable carrying
     * IllegalArgumentException, while a wrongly typed value fails at once with ClassCastException.
     */
    override fun createObservable(data: Map<String, Any>?): Observable<Response<DeliveryPreferenceResponse>> {
        var cObservable: Observable<Response<DeliveryPreferenceResponse>>? = null
        data?.let {
            val preference = data[PARAM_DELIVERY_PREFERENCE]
            preference?.let {
                cObservable = deliveryPreferenceRepository.uploadDeliveryreference(it as DeliveryPreference)
            }
        }
        return cObservable ?: Observable.error { IllegalArgumentException("Must provide delivery preference") }
    }

    /**
     * Despite its name, this triggers the upload path, not the local save done by
     * SaveDeliveryPreference.
     */
    fun save(deliveryPreference: DeliveryPreference): Observable<Response<DeliveryPreferenceResponse>> {
        val data = HashMap<String, Any>()
        data[PARAM_DELIVERY_PREFERENCE] = deliveryPreference
        return observable(data)
    }

    companion object {
        /**
         * This key string differs from SaveDeliveryPreference's, so maps built for one use case
         * are rejected by the other.
         */
        const val PARAM_DELIVERY_PREFERENCE = "param:delivery_preference_request"
    }

}
