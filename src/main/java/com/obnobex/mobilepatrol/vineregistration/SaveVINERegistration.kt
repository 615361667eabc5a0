/*
 * Use case that submits a VINE registration. save() puts the request in a parameter map under a
 * private key and calls observable(). createObservable pulls it back out for the repository's
 * saveRegistration call.
 */
package com.obnobex.mobilepatrol.vineregistration

import com.obnobex.mobilepatrol.common.Transformer
import com.obnobex.mobilepatrol.common.UseCase
import com.obnobex.mobilepatrol.network.Response
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationRepository
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationRequest
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationResponse

import io.reactivex.Observable

class SaveVINERegistration(
  transformer: Transformer<Response<VINERegistrationResponse>>,
  private val vineRegistrationRepository: VINERegistrationRepository
) : UseCase<Response<VINERegistrationResponse>>(transformer) {

  fun save(vineRegistrationRequest: VINERegistrationRequest): Observable<Response<VINERegistrationResponse>> {
    val map: MutableMap<String, Any> = mutableMapOf()
    map[PARAM_REGISTRATION_DATA] = vineRegistrationRequest
    return observable(map)
  }

  override fun createObservable(map: Map<String, Any>?): Observable<Response<VINERegistrationResponse>> {
    // A null map or missing entry yields an error stream rather than a thrown exception, so
    // subscribers receive the failure in onError.
    return if (map?.get(PARAM_REGISTRATION_DATA) != null) {
      vineRegistrationRepository.saveRegistration(map[PARAM_REGISTRATION_DATA] as VINERegistrationRequest)
    } else {
      Observable.error { IllegalArgumentException("No registration data") }
    }
  }

  companion object {
    /**
     * save and createObservable must both use this same key, or the lookup finds nothing and the
     * error branch runs.
     */
    private const val PARAM_REGISTRATION_DATA = "param:registration_data"
  }
}
