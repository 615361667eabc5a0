/*
 * Abstracts the connectivity check as a Single that emits one Boolean.
 */
package com.obnobex.mobilepatrol.network

import io.reactivex.Single

interface ConnectivityRepository {
    fun hasInternetConnection(): Single<Boolean>
}
