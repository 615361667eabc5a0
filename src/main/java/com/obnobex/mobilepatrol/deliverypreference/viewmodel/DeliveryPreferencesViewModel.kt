/*
 * Holds the state of the delivery preference screen and runs the fetch, validate, connectivity
 * check, upload and local save sequence. getData loads the stored preference into
 * preferencesViewState. The switch handlers then edit the selections in it, and attemptUpload
 * reads them back. An upload goes through uploadCheck, then upload, and then, only on a SUCCESS
 * status, savePreferenceResponse. The UI hears about results through the progressDialog and
 * preferencesState LiveData and through two one-shot events. Each Rx subscription is handed to the
 * base class with addDisposable.
 */
package com.obnobex.mobilepatrol.deliverypreference.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.obnobex.mobilepatrol.R
import com.obnobex.mobilepatrol.common.SingleLiveEvent
import com.obnobex.mobilepatrol.common.isValidEmail
import com.obnobex.mobilepatrol.common.isValidPhoneNumber
import com.obnobex.mobilepatrol.common.views.BaseViewModel
import com.obnobex.mobilepatrol.common.views.DismissOrFinishDialog
import com.obnobex.mobilepatrol.common.views.ProgressDialogViewState
import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreference
import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceResponse
import com.obnobex.mobilepatrol.deliverypreference.data.GetDeliveryPreference
import com.obnobex.mobilepatrol.deliverypreference.data.SaveDeliveryPreference
import com.obnobex.mobilepatrol.deliverypreference.data.UploadDeliveryPreference
import com.obnobex.mobilepatrol.network.CheckInternetConnection
import com.obnobex.mobilepatrol.network.Response

class DeliveryPreferencesViewModel(private val getDeliveryPreference: GetDeliveryPreference,
                                   private val saveDeliveryPreference: SaveDeliveryPreference,
                                   private val uploadDeliveryPreference: UploadDeliveryPreference,
                                   private val checkInternetConnection: CheckInternetConnection) : BaseViewModel() {

    /**
     * Set to true with the uploading string when an upload starts, and set back to false with 0 on
     * both the success and the error path of that upload.
     */
    private val progressDialogState = MutableLiveData<ProgressDialogViewState>()

    val progressDialog: LiveData<ProgressDialogViewState>
        get() = progressDialogState

    private val preferencesViewState = MutableLiveData<DeliveryPreferencesViewState>()

    val preferencesState: LiveData<DeliveryPreferencesViewState>
        get() = preferencesViewState

    /**
     * Carries the validation messages from attemptUpload, each sent with false as its second
     * argument.
     */
    val textResDialog = SingleLiveEvent<DismissOrFinishDialog>()
    /**
     * Carries string resource ids for every network, upload and store result message.
     */
    val toastState = SingleLiveEvent<Int>()

    /**
     * Fills the view state from the stored preference. The switch handlers and the validation in
     * attemptUpload do nothing with it until this has emitted.
     */
    fun getData() {
        val disposable = getDeliveryPreference.get()
                .subscribe { preference ->
                    preferencesViewState.value = DeliveryPreferencesViewState(
                            preference.phoneSelected,
                            preference.phoneNumber,
                            preference.emailSelected,
                            preference.emailAddress,
                            preference.textSelected,
                            preference.textNumber,
                            preference.phoneTTY
                    )
                }
        addDisposable(disposable)
    }

    /**
     * The numbers, the email address and the TTY flag come from the arguments, while the three
     * on/off selections come from the current view state. If the view state is null, every
     * selection falls back to false, so no check runs and an all-off preference is uploaded.
     */
    fun attemptUpload(phoneNumber: String?,
                      textNumber: String?,
                      emailAddress: String?,
                      phoneTTY: Boolean?) {

        // The checks run in the order phone, text, email, and the first failure wins. For example,
        // with phone selected and phoneNumber null, only the phone message is shown and nothing is
        // uploaded.
        if (preferencesViewState.value != null
                && preferencesViewState.value!!.phoneSelected
                && (phoneNumber == null || !isValidPhoneNumber(phoneNumber))) {
            textResDialog.value = DismissOrFinishDialog(R.string.add_delivery_preference_phone_validation, false)
            return
        }

        // A text number failing the check shows the same phone validation string as the phone
        // check does.
        if (preferencesViewState.value != null
                && preferencesViewState.value!!.textSelected
                && (textNumber == null || !isValidPhoneNumber(textNumber))) {
            textResDialog.value = DismissOrFinishDialog(R.string.add_delivery_preference_phone_validation, false)
            return
        }

        if (preferencesViewState.value != null
                && preferencesViewState.value!!.emailSelected
                && (emailAddress == null || !isValidEmail(emailAddress))) {
            textResDialog.value = DismissOrFinishDialog(R.string.add_delivery_preference_email_validation, false)
            return
        }

        // An unselected channel still passes its raw argument through, which may be invalid or
        // null, and phoneTTY null becomes false.
        val deliveryPreference = DeliveryPreference(
                preferencesViewState.value?.phoneSelected ?: false,
                phoneNumber,
                phoneTTY ?: false,
                preferencesViewState.value?.emailSelected ?: false,
                emailAddress,
                preferencesViewState.value?.textSelected ?: false,
                textNumber
        )

        uploadCheck(deliveryPreference)
    }

    /**
     * Only a true connectivity result leads to upload. False shows no_network, while an error from
     * the check itself shows the store failure message instead.
     */
    private fun uploadCheck(deliveryPreference: DeliveryPreference) {
        val disposable = checkInternetConnection.check()
                .subscribe({ hasConnection ->
                    when {
                        hasConnection -> upload(deliveryPreference)
                        else -> toastState.value = R.string.no_network
                    }
                }, {
                    toastState.value = R.string.delivery_preferences_store_fail
                })
        addDisposable(disposable)
    }

    private fun upload(deliveryPreference: DeliveryPreference) {
        progressDialogState.value = ProgressDialogViewState(
                true,
                R.string.delivery_preferences_uploading
        )
        // Any emitted response hides the progress state first. Then only a status identical to
        // Response.Status.SUCCESS goes on to be saved locally, and every other status shows the
        // upload failure toast.
        val disposable = uploadDeliveryPreference.save(deliveryPreference)
                .subscribe({ deliveryPreferenceResponse ->
                    progressDialogState.value = ProgressDialogViewState(
                            false,
                            0
                    )
                    when {
                        (deliveryPreferenceResponse.status === Response.Status.SUCCESS) -> savePreferenceResponse(deliveryPreferenceResponse)
                        else -> toastState.value = R.string.delivery_preferences_upload_fail
                    }
                }, { _ ->
                    progressDialogState.value = ProgressDialogViewState(
                            false,
                            0
                    )
                    toastState.value = R.string.delivery_preferences_upload_error
                })
        addDisposable(disposable)
    }

    /**
     * Converts the server's echo of the preference into a DeliveryPreference and stores it
     * locally. If data is null, all three flags become false and every number and the address
     * become null.
     */
    private fun savePreferenceResponse(deliveryPreferenceResponse: Response<DeliveryPreferenceResponse>) {
        val response = deliveryPreferenceResponse.data
        val incomingPreference = DeliveryPreference(
                response?.notifyByVoice ?: false,
                response?.voicePhoneNumber,
                response?.phoneIsTTY ?: false,
                response?.notifyByEmail ?: false,
                response?.emailAddress,
                response?.notifyBText ?: false,
                response?.smsPhoneNumber
        )
        // The result toast depends on the Boolean from the save: true shows uploaded, while false
        // or an error shows store_fail.
        val disposable = saveDeliveryPreference.save(incomingPreference).subscribe({
            success -> when {
                success -> toastState.value = R.string.delivery_preferences_uploaded
                else -> toastState.value = R.string.delivery_preferences_store_fail
            }
        }, {
            toastState.value = R.string.delivery_preferences_store_fail
        })
        addDisposable(disposable)
    }

    /**
     * Like the text and email handlers, this uses a null-safe copy, so a click made before getData
     * has emitted leaves the state null and the change is lost.
     */
    fun phoneSwitchClicked(isChecked: Boolean) {
        preferencesViewState.value = preferencesViewState.value?.copy(
                phoneSelected = isChecked
        )
    }

    fun textSwitchClicked(isChecked: Boolean) {
        preferencesViewState.value = preferencesViewState.value?.copy(
                textSelected = isChecked
        )
    }

    fun emailSwitchClicked(isChecked: Boolean) {
        preferencesViewState.value = preferencesViewState.value?.copy(
                emailSelected = isChecked
        )
    }
}
