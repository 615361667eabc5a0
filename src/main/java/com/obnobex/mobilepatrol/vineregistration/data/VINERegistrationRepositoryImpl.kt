/*
 * Implements the VINE repository by passing each call straight to the Api and returning its
 * Observable unchanged, with no caching or mapping.
 */
package com.obnobex.mobilepatrol.vineregistration.data

import com.obnobex.mobilepatrol.network.Api
import com.obnobex.mobilepatrol.network.Response
import com.obnobex.mobilepatrol.vineregistration.GetVINERelations

import io.reactivex.Observable

class VINERegistrationRepositoryImpl(private val api: Api) : VINERegistrationRepository {
  override fun saveRegistration(vineRegistrationRequest: VINERegistrationRequest): Observable<Response<VINERegistrationResponse>> {
    return api.saveVineRegistration(vineRegistrationRequest)
  }

  override fun getRelations(relationsRequest: GetVINERelations.RelationsRequest):Observable<Response<List<VINERelationsResponse>>> {
    // Relations come from the Api's getVictimClassification call, given siteId first and then
    // agencyId.
    return api.getVictimClassification(relationsRequest.siteId, relationsRequest.agencyId)
  }
}
