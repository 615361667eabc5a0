/*
 * Retrofit interface whose calls each return an RxJava Observable of a Response wrapper. Two POSTs
 * send a request object as the body, and one GET reads a list of relations.
 */
package com.obnobex.mobilepatrol.network

import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRequest
import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceResponse
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationRequest
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationResponse
import com.obnobex.mobilepatrol.vineregistration.data.VINERelationsResponse

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Paths are relative to the Retrofit base URL given to NetworkModule.
 */
interface Api {

    @POST("mobilepatrolws/mobile/deliverypreferences")
    fun uploadDeliveryPrefs(@Body request: DeliveryPreferenceRequest): Observable<Response<DeliveryPreferenceResponse>>

    @POST("mobilepatrolws/mobile/vine/registration")
    fun saveVineRegistration(@Body request: VINERegistrationRequest): Observable<Response<VINERegistrationResponse>>

    /**
     * siteId and agencyId fill the path in that order, so 3 and 17 give vine/relations/3/17.
     */
    @GET("mobilepatrolws/mobile/vine/relations/{siteId}/{agencyId}")
    fun getVictimClassification(@Path("siteId") siteId: Int, @Path("agencyId") agencyId: Int): Observable<Response<List<VINERelationsResponse>>>
}
