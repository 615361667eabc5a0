/*
 * Builds the HTTP stack: a list of interceptors feeds an OkHttp client inside Retrofit, which then
 * generates the Api implementation for the base URL given to the constructor. Every request gets a
 * device id, a user-agent and a Basic Authorization header, and that header is rebuilt on each
 * request from the client id and the formatted provider info. Connectivity checking is provided
 * without scope.
 */
package com.obnobex.mobilepatrol.di.modules

import android.content.Context
import android.util.Base64
import com.obnobex.mobilepatrol.common.AsyncTransformer
import com.obnobex.mobilepatrol.network.Api
import com.obnobex.mobilepatrol.network.CheckInternetConnection
import com.obnobex.mobilepatrol.network.ConnectivityRepository
import com.obnobex.mobilepatrol.network.ConnectivityRepositoryImpl
import com.obnobex.mobilepatrol.utility.Config
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class NetworkModule(private val baseUrl: String, private val apiKey: String) {

    companion object {
        private const val CUID =  123075240
        private const val APPID = 117
    }


    @Provides
    @Singleton
    fun provideInterceptors(context: Context) : ArrayList<Interceptor>{
        val interceptors = ArrayList<Interceptor>()

        // Runs on each call: copies the original request with three extra headers, keeps its URL,
        // and passes the copy down the chain.
        val headerInterceptor = Interceptor { chain ->
            val original  = chain.request()
            val httpUrl = original.url().newBuilder().build()
            val request = original.newBuilder()
                    .addHeader("udid", MobilePatrolUtility.getDeviceUuid(context))
                    .addHeader("User-Agent", "USER_AGENT")
                    .addHeader("Authorization", getAuth())
                    .url(httpUrl)
                    .build()
            return@Interceptor chain.proceed(request)
        }

        interceptors.add(headerInterceptor)

        return interceptors
    }


    @Provides
    @Singleton
    fun provideRetrofit(interceptors: ArrayList<Interceptor>): Retrofit {
        val httpClient = OkHttpClient.Builder()

        if (interceptors.isNotEmpty()) {
            for (interceptor in interceptors) {
                httpClient.addInterceptor(interceptor)
            }
        }

        return Retrofit.Builder()
                .client(httpClient.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build()
    }

    @Provides
    @Singleton
    fun provideApi(retrofit: Retrofit): Api {
        return retrofit.create(Api::class.java)
    }

    /**
     * Not singleton-scoped, so each injection gets a new repository and a new
     * CheckInternetConnection.
     */
    @Provides
    fun provideConnectivityRepository() : ConnectivityRepository{
        return ConnectivityRepositoryImpl()
    }

    @Provides
    fun provideCheckConnectivityTask(connectivityRepository: ConnectivityRepository) : CheckInternetConnection{
        return CheckInternetConnection(AsyncTransformer(), connectivityRepository)
    }

    /**
     * NO_WRAP keeps the Base64 text on one line, since a wrapped value would break the header; the
     * result has the form "Basic <encoded id:info>".
     */
    private fun getAuth(): String {
        val sec = "YOUR_CLIENT_ID:" + generateProviderInfo("YOUR_PROVIDER_KEY")
        return "Basic " + Base64.encodeToString(sec.toByteArray(), Base64.NO_WRAP)

    }

    private fun generateProviderInfo(airID: String): String {
        // Formats CUID and APPID as decimals and Config.mContext by its string form.
        return java.lang.String.format("-99-%d-%d-99[%s", CUID, APPID, Config.mContext)
    }
}
