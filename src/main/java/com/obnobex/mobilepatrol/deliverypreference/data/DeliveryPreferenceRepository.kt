/*
 * Declares local storage of a DeliveryPreference and a separate delivery URL string, each reported
 * through an RxJava Single, plus a network upload returning an Observable and parsing of a
 * preference from a Gson JsonObject.
 */
package com.obnobex.mobilepatrol.deliverypreference.data

import com.obnobex.mobilepatrol.network.Response
import com.google.gson.JsonObject

import io.reactivex.Observable
import io.reactivex.Single

interface DeliveryPreferenceRepository {

    fun uploadDeliveryreference(deliveryPreference:DeliveryPreference):Observable<Response<DeliveryPreferenceResponse>>

    fun saveDeliveryPreference(deliveryPreference: DeliveryPreference):Single<Boolean>

    fun getDeliveryPreference():Single<DeliveryPreference>

    fun fromJson(jsonObject: JsonObject):DeliveryPreference

    fun saveVineDeliveryUrl(url:String):Single<Boolean>

    fun getVineDeliveryUrl():Single<String>
}
