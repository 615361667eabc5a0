/*
 * Use case that fetches relation entries for a site and agency. get() parses both ids into a
 * RelationsRequest, stores it in a parameter map under a private key and passes the map to
 * observable(). createObservable reads the request back from that key and asks the repository for
 * the list, or emits an IllegalArgumentException when the key is absent.
 */
package com.obnobex.mobilepatrol.vineregistration

import com.obnobex.mobilepatrol.common.Transformer
import com.obnobex.mobilepatrol.common.UseCase
import com.obnobex.mobilepatrol.network.Response
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationRepository
import com.obnobex.mobilepatrol.vineregistration.data.VINERelationsResponse

import io.reactivex.Observable

class GetVINERelations(
  transformer: Transformer<Response<List<VINERelationsResponse>>>,
  private val repository: VINERegistrationRepository
) :
  UseCase<Response<List<VINERelationsResponse>>>(transformer) {

  override fun createObservable(map: Map<String, Any>?): Observable<Response<List<VINERelationsResponse>>> {
    return if (map?.get(PARAM_RELATIONS) != null) {
      repository.getRelations(map[PARAM_RELATIONS] as RelationsRequest)
    } else {
      Observable.error { IllegalArgumentException("No relation request data") }
    }
  }

  fun get(siteId: String, agencyId: String): Observable<Response<List<VINERelationsResponse>>> {
    val map: MutableMap<String, Any> = mutableMapOf()
    // toInt throws NumberFormatException here, before any Observable exists, for ids such as
    // "12a".
    map[PARAM_RELATIONS] = RelationsRequest(siteId.toInt(), agencyId.toInt())
    return observable(map)
  }

  companion object {
    private const val PARAM_RELATIONS = "param:get_relations"
  }

  data class RelationsRequest(val siteId: Int, val agencyId: Int)
}
