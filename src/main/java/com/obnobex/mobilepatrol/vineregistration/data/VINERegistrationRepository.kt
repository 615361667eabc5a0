/*
 * Contract for the two VINE network calls, saving a registration and fetching relations by site
 * and agency, each as an Observable Response envelope.
 */
package com.obnobex.mobilepatrol.vineregistration.data

import com.obnobex.mobilepatrol.network.Response
import com.obnobex.mobilepatrol.vineregistration.GetVINERelations

import io.reactivex.Observable

interface VINERegistrationRepository {
  fun saveRegistration(vineRegistrationRequest: VINERegistrationRequest): Observable<Response<VINERegistrationResponse>>
  fun getRelations(relationsRequest: GetVINERelations.RelationsRequest): Observable<Response<List<VINERelationsResponse>>>
}
