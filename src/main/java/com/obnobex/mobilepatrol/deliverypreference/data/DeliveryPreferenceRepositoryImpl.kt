/*
 * Stores the delivery preference and a delivery URL in Paper storage through RxPaperBook, and
 * sends the preference to the server through Api. Construction first moves any values still held
 * under the same keys in default shared preferences into Paper. Each shared-preference entry is
 * deleted only after its Paper write succeeds. The old preference copy is a JSON string that
 * fromJson turns back into a DeliveryPreference, while Paper holds the data class itself.
 */
package com.obnobex.mobilepatrol.deliverypreference.data

import android.content.Context
import android.preference.PreferenceManager

import com.obnobex.mobilepatrol.common.data.LoginType
import com.obnobex.mobilepatrol.network.Api
import com.obnobex.mobilepatrol.network.Response
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pacoworks.rxpaper2.RxPaperBook

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Consumer

class DeliveryPreferenceRepositoryImpl(private val context:Context, private val api: Api) :DeliveryPreferenceRepository{

    /**
     * Maps the data class onto the request shape: phoneSelected becomes notifyByVoice,
     * textSelected becomes notifyBText and textNumber becomes smsPhoneNumber, while registrationId
     * and id go out as null.
     */
    override fun uploadDeliveryreference(deliveryPreference: DeliveryPreference): Observable<Response<DeliveryPreferenceResponse>> {
        val settings = PreferenceManager.getDefaultSharedPreferences(context)
        val notifyByVoice = deliveryPreference.phoneSelected
        val voicePhoneNumber = deliveryPreference.phoneNumber
        val emailAddress = deliveryPreference.emailAddress
        val phoneIsTTY = deliveryPreference.phoneTTY
        val notifyByEmail = deliveryPreference.emailSelected
        val notifyBText = deliveryPreference.textSelected
        val smsPhoneNumber = deliveryPreference.textNumber

        val prefrences = DeliveryPreferenceRequest.Prefrences( voicePhoneNumber, emailAddress,
                phoneIsTTY,  notifyByEmail, null, notifyByVoice,
                smsPhoneNumber, null, notifyBText)

        // Missing credentials are sent as empty strings, and the stored password fills authToken
        // while authTokenNew stays null.
        val userinfo = settings.getString("userinfo", "")
        val password = settings.getString("password", "")
        // valueOf throws IllegalArgumentException if the user type string names no LoginType
        // constant, so the method fails before any request Observable exists.
        val loginType: LoginType = LoginType.valueOf(MobilePatrolUtility.getUserType(context))
        val login = DeliveryPreferenceRequest.Login(userinfo, null, password, loginType)
        val deliveryPreferenceRequest = DeliveryPreferenceRequest(prefrences, login)
        return api.uploadDeliveryPrefs(deliveryPreferenceRequest)
    }


    /**
     * Runs on every construction; a failed Paper write lands in the empty error consumer, which
     * leaves the shared-preference copy in place so the move is tried again next time.
     */
    init {
        // Move values left in shared preferences over to Paper storage
        if (hasDeliveryPref(context)) {
            val parser = JsonParser()
            val jsonElement = parser.parse(getDeliveryPref(context))
            val jsonObject = jsonElement.asJsonObject
            saveDeliveryPreference(fromJson(jsonObject)).subscribe(Consumer {
                if (it) {
                    deleteDeliveryPref(context)
                }
            }, Consumer {})
        }
        if (hasVineDeliveryUrl(context)) {
            // A null shared-preference value is stored in Paper as an empty string, the same value
            // the public getter returns when nothing is stored.
            saveVineDeliveryUrl(getVineDeliveryUrl(context) ?: "")
                    .subscribe(Consumer { deleteVineDeliveryUrl(context) }, Consumer {})
        }
    }

    /**
     * Emits true once Paper has written the object; a write failure arrives as an error, never as
     * false.
     */
    override fun saveDeliveryPreference(deliveryPreference: DeliveryPreference):Single<Boolean> {
       return RxPaperBook.with().write(DELIVERY_PREFERENCE, deliveryPreference)
               .toSingleDefault(true)
    }

    override fun getDeliveryPreference(): Single<DeliveryPreference>{
        // A stored preference that cannot be read counts as none stored.
        return RxPaperBook.with().read(DELIVERY_PREFERENCE, DeliveryPreference())
                .onErrorReturnItem(DeliveryPreference())
    }

    override fun fromJson(jsonObject: JsonObject):DeliveryPreference{
        try {
             return DeliveryPreference(jsonObject["notifyByVoice"].asBoolean,
                     jsonObject["voicePhoneNumber"]?.takeUnless { it.isJsonNull }?.toString()?.replace("\"", ""),
                     jsonObject["phoneIsTTY"].asBoolean,
                     jsonObject["notifyByEmail"].asBoolean,
                     jsonObject["emailAddress"]?.takeUnless { it.isJsonNull }?.toString()?.replace("\"", ""),
                     jsonObject["notifyBText"].asBoolean,
                     jsonObject["smsPhoneNumber"]?.takeUnless { it.isJsonNull }?.toString()?.replace("\"", ""))
        }catch (e:RuntimeException){
            e.printStackTrace()
            return DeliveryPreference()
        }
    }


    override fun saveVineDeliveryUrl(url: String): Single<Boolean> {
        return RxPaperBook.with().write(VINE_DELIVERY_URL, url)
                .toSingleDefault(true)
    }

    /**
     * Yields an empty string when no URL is stored; unlike getDeliveryPreference, read errors
     * reach the subscriber.
     */
    override fun getVineDeliveryUrl(): Single<String> {
        return RxPaperBook.with().read(VINE_DELIVERY_URL, "")
    }


    /**
     * The Context-taking helpers read and clear only the old shared-preference copies; the
     * no-argument getVineDeliveryUrl reads Paper.
     */
    private fun hasVineDeliveryUrl(context: Context):Boolean{
        return PreferenceManager.getDefaultSharedPreferences(context)
                .contains(VINE_DELIVERY_URL)
    }

    private fun deleteVineDeliveryUrl(context: Context):Boolean{
        return PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove(VINE_DELIVERY_URL)
                .commit()
    }

    private fun getVineDeliveryUrl(context: Context):String?=
             PreferenceManager.getDefaultSharedPreferences(context)
                     .getString(VINE_DELIVERY_URL, null)

    private fun hasDeliveryPref(context: Context):Boolean{
        return PreferenceManager.getDefaultSharedPreferences(context)
                .contains(DELIVERY_PREFERENCE)
    }

    private fun deleteDeliveryPref(context: Context):Boolean{
        return PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove(DELIVERY_PREFERENCE)
                .commit()
    }

    private fun getDeliveryPref(context: Context):String?=
            PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(DELIVERY_PREFERENCE, null)
    /**
     * Each key names both the shared-preference entry and the Paper entry for the same value.
     */
    companion object {
        const val VINE_DELIVERY_URL="vine_delivery_url"
        const val DELIVERY_PREFERENCE="delivery_pref"
    }
}
