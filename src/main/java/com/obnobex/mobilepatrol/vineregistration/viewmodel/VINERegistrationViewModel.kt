/*
 * Runs a registration screen for one offender. parseOffenderInfo reads the offender, the available
 * methods and the agency and site ids from the launching Intent into LiveData view states. It then
 * starts a relations lookup and loads the saved delivery preferences. The switch handlers and the
 * lookup callbacks call enableRegistration to recompute whether registering is allowed. verifyData
 * checks the inputs in a fixed order and stops at the first failure with a dialog; otherwise it
 * checks connectivity and builds the request that register sends. Each method's status in the
 * reply becomes a message in the result dialog, and every subscription is handed to addDisposable.
 */
package com.obnobex.mobilepatrol.vineregistration.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.support.annotation.StringRes
import android.text.TextUtils
import com.obnobex.mobilepatrol.R
import com.obnobex.mobilepatrol.common.SingleLiveEvent
import com.obnobex.mobilepatrol.common.isValidEmail
import com.obnobex.mobilepatrol.common.nullIfEmpty
import com.obnobex.mobilepatrol.common.startsWithDigit
import com.obnobex.mobilepatrol.common.views.BaseViewModel
import com.obnobex.mobilepatrol.common.views.DismissOrFinishDialog
import com.obnobex.mobilepatrol.common.views.DismissOrFinishTextDialog
import com.obnobex.mobilepatrol.common.views.ProgressDialogViewState
import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreference
import com.obnobex.mobilepatrol.deliverypreference.data.GetDeliveryPreference
import com.obnobex.mobilepatrol.models.Offender
import com.obnobex.mobilepatrol.network.CheckInternetConnection
import com.obnobex.mobilepatrol.network.Response
import com.obnobex.mobilepatrol.vineregistration.GetVINERelations
import com.obnobex.mobilepatrol.vineregistration.SaveVINERegistration
import com.obnobex.mobilepatrol.vineregistration.data.Language
import com.obnobex.mobilepatrol.vineregistration.data.VINEMethods
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationRequest
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationResponse
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationResponse.MethodStatus.AGENCY_DISABLED
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationResponse.MethodStatus.GENERAL_ERROR
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationResponse.MethodStatus.MISSING_INPUT
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationResponse.MethodStatus.REGISTRATION_EXISTS
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationResponse.MethodStatus.SUCCESS
import com.obnobex.mobilepatrol.vineregistration.data.VINERelationsResponse

/**
 * Shared state ties the calls together: verifyData reads registrationInfo, methodsInfo,
 * offenderViewState and relations, which are all filled by parseOffenderInfo and its callbacks, so
 * parseOffenderInfo has to run first.
 */
class VINERegistrationViewModel(
    private val getDeliveryPreference: GetDeliveryPreference,
    private val saveVINERegistration: SaveVINERegistration,
    private val getVINERelations: GetVINERelations,
    private val checkInternetConnection: CheckInternetConnection
) : BaseViewModel() {

    /**
     * Filled only by a successful relations lookup and empty until then. getRelationNames keeps
     * the same order, so an index chosen from those names picks the matching entry in verifyData.
     */
    private var relations: List<VINERelationsResponse> = emptyList()
    private val offenderViewState = MutableLiveData<VINEOffenderViewState>()
    private val registrationInfo = MutableLiveData<VINECapabilitiesViewState>()
    private val methodsInfo = MutableLiveData<VINEMethodsViewState>()
    private val progressDialog = MutableLiveData<ProgressDialogViewState>()
    private val relationsState = MutableLiveData<VINERelationsViewState>()
    /**
     * One-shot dialog that carries a string resource id. textDialog below carries raw text
     * instead, used for error messages from a failed save.
     */
    val textResDialog = SingleLiveEvent<DismissOrFinishDialog>()
    val textDialog = SingleLiveEvent<DismissOrFinishTextDialog>()

    val registrationResultDialog = SingleLiveEvent<RegistrationResultDialog>()

    /**
     * Read-only views over the private mutable states above; only this class writes them.
     */
    val offenderData: LiveData<VINEOffenderViewState>
        get() = offenderViewState

    val capabilitiesData: LiveData<VINECapabilitiesViewState>
        get() = registrationInfo

    val methodsData: LiveData<VINEMethodsViewState>
        get() = methodsInfo

    val progressDialogViewState: LiveData<ProgressDialogViewState>
        get() = progressDialog

    val relationViewState: LiveData<VINERelationsViewState>
        get() = relationsState

    fun parseOffenderInfo(intent: Intent) {
        // The weight is kept only when it starts with a digit. For example, "180" is kept, while
        // "Unknown" or a null weight becomes "".
        with(intent.getParcelableExtra<Offender>("offender_data_key")) {
            offenderViewState.value = VINEOffenderViewState(
                name,
                address1,
                address2,
                age,
                height,
                weight?.takeIf { it.startsWithDigit() } ?: "",
                gender,
                eyeColor,
                hairColor,
                chargesCount,
                entityID,
                offenderID,
                intent.getParcelableArrayListExtra("offender_extras_key"),
                subjectType
            )
        }

        // Methods are parsed before the lookup and the preferences load, so methodsInfo already
        // holds a value when verifyData reads the email PIN and language rules.
        parseMethodsInfo(intent.getParcelableExtra("methods_key"))
        handleClassification(
            intent.getStringExtra("agency_id"),
            intent.getStringExtra("site_id")
        )
        parseCapabilitiesInfo()
    }

    /**
     * When both ids are present, this runs the relations lookup and fills relations and
     * relationsState from the reply.
     */
    private fun handleClassification(agencyId: String?, siteId: String?) {
        // When either id is empty, no lookup runs and relationsState stays unset, so
        // enableRegistration has no lookup to wait for.
        if (!TextUtils.isEmpty(agencyId) && !TextUtils.isEmpty(siteId)) {
            // Stored before subscribing, so the state already exists when a result or an error
            // arrives; the error callback copies this value.
            relationsState.value = VINERelationsViewState(true, true)
            // The !! operators hold because the isEmpty check above rules out null. Note that the
            // call takes siteId first and agencyId second.
            val disposable = getVINERelations.get(siteId!!, agencyId!!)
                .subscribe({ response ->
                    val data = response.data
                    // An empty list is handled like a failure: the relations state is set to
                    // (false, false) and relations keeps its earlier contents.
                    if (response.status === Response.Status.SUCCESS && data != null && data.isNotEmpty()) {
                        relations = data

                        relationsState.value =
                            VINERelationsViewState(true, false, getRelationNames())
                    } else {
                        relationsState.value = VINERelationsViewState(false, false)
                    }

                    // The lookup is finished, so the register button state is recomputed now that
                    // the lookup no longer blocks it.
                    enableRegistration()
                },
                    {
                        // relationsState was set when the lookup started, so this copy has a value
                        // to change.
                        relationsState.value = relationsState.value?.copy(false, false)
                        enableRegistration()
                    })

            addDisposable(disposable)
        }
    }

    private fun parseMethodsInfo(methods: VINEMethods) {
        // The last list holds every offered language that is missing from smsLanguages. For
        // example, languages [A, B, C] with smsLanguages [A] gives [B, C]. A null smsLanguages
        // lists all the languages, and a null languages list gives an empty list.
        methodsInfo.setValue(
            VINEMethodsViewState(
                methods.languages,
                methods.smsLanguages,
                methods.phoneAvailable,
                methods.smsAvailable,
                methods.emailAvailable,
                false,
                methods.emailPinRequired,
                // Languages that are not offered for SMS
                methods.languages?.filter {
                    methods.smsLanguages?.contains(it) != true
                } ?: mutableListOf()
            )
        )
    }

    private fun parseCapabilitiesInfo() {
        val disposable = getDeliveryPreference
            .get()
            .subscribe { preference: DeliveryPreference ->
                val isPhoneSelected = preference.phoneSelected
                val phoneNumber = preference.phoneNumber
                val isEmailSelected = preference.emailSelected
                val emailAddress = preference.emailAddress
                val isSmsSelected = preference.textSelected
                val textNumber = preference.textNumber
                // Registering starts as allowed when any method was saved as selected. This first
                // value ignores the relations lookup, which only enableRegistration takes into
                // account.
                val canRegister = (preference.phoneSelected ||
                        preference.emailSelected ||
                        preference.textSelected)
                registrationInfo.setValue(
                    VINECapabilitiesViewState(
                        isPhoneSelected,
                        phoneNumber,
                        null,
                        isSmsSelected,
                        textNumber,
                        null,
                        isEmailSelected,
                        emailAddress,
                        null,
                        canRegister
                    )
                )
            }

        addDisposable(disposable)
    }

    /**
     * Runs the checks for phone, then SMS, then email, then language; the first failure posts one
     * dialog and returns. A method's checks run only when registrationInfo marks it selected, so
     * when registrationInfo is null none of them run.
     */
    fun verifyData(
        phoneNo: String?,
        phonePin: String?,
        textNo: String?,
        textPin: String?,
        emailAddr: String?,
        emailConfirm: String?,
        emailPin: String?,
        language: Language,
        relation: Int?
    ) {
        with(registrationInfo.value) {
            if (this?.phoneSelected == true) {
                if (TextUtils.isEmpty(phoneNo)) {
                    textResDialog.value = DismissOrFinishDialog(R.string.provide_phone_number)
                    return
                }

                // Only the length is tested, and it must be exactly 10 characters.
                if (phoneNo?.length != 10) {
                    textResDialog.value = DismissOrFinishDialog(R.string.invalid_phone_number)
                    return
                }

                if (TextUtils.isEmpty(phonePin)) {
                    textResDialog.value = DismissOrFinishDialog(R.string.provide_pin)
                    return
                }

                // The PIN must be exactly 4 characters long.
                if (phonePin?.length != 4) {
                    textResDialog.value = DismissOrFinishDialog(R.string.invalid_pin)
                    return
                }
            }
        }

        with(registrationInfo.value) {
            // The SMS number and PIN follow the same rules and show the same messages as the phone
            // checks.
            if (this?.smsSelected == true) {
                if (TextUtils.isEmpty(textNo)) {
                    textResDialog.value = DismissOrFinishDialog(R.string.provide_phone_number)
                    return
                }

                if (textNo?.length != 10) {
                    textResDialog.value = DismissOrFinishDialog(R.string.invalid_phone_number)
                    return
                }

                if (TextUtils.isEmpty(textPin)) {
                    textResDialog.value = DismissOrFinishDialog(R.string.provide_pin)
                    return
                }

                if (textPin?.length != 4) {
                    textResDialog.value = DismissOrFinishDialog(R.string.invalid_pin)
                    return
                }
            }
        }

        with(registrationInfo.value) {
            if (this?.emailSelected == true) {
                if (TextUtils.isEmpty(emailAddr)) {
                    textResDialog.value = DismissOrFinishDialog(R.string.provide_email_address)
                    return
                }
                // A malformed address gets the same message as an empty one.
                if (emailAddr?.isValidEmail() != true) {
                    textResDialog.value = DismissOrFinishDialog(R.string.provide_email_address)
                    return
                }

                if (TextUtils.isEmpty(emailConfirm)) {
                    textResDialog.value = DismissOrFinishDialog(R.string.external_id_no_error)
                    return
                }

                if (!emailAddr.equals(emailConfirm, ignoreCase = true)) {
                    textResDialog.value = DismissOrFinishDialog(R.string.email_match_error)
                    return
                }

                with(methodsInfo.value) {
                    // The email PIN is checked only when the methods say it is required, and then
                    // it must be exactly 4 characters.
                    if (this?.emailPinRequired == true) {
                        if (TextUtils.isEmpty(emailPin)) {
                            textResDialog.value = DismissOrFinishDialog(R.string.provide_external_user_id)
                            return
                        }
                        if (emailPin?.length != 4) {
                            textResDialog.value =
                                DismissOrFinishDialog(R.string.invalid_external_id)
                            return
                        }
                    }
                }
            }
        }

        with(methodsInfo.value) {
            // The language must be offered, and be an SMS language when SMS is selected. A null
            // methodsInfo or language list fails this check.
            val offered = if (registrationInfo.value?.smsSelected == true) this?.smsLanguages else this?.languages
            // For example, with SMS selected, a language that appears in languages but not in
            // smsLanguages is rejected.
            if (offered?.contains(language) != true) {
                textResDialog.value = DismissOrFinishDialog(R.string.error_invalid_language)
                return
            }
        }

        // The request is built only after every check has passed and the connection check reports
        // true.
        val disposable = checkInternetConnection.check()
            .subscribe { result ->
                if (!result) {
                    textResDialog.value =
                        DismissOrFinishDialog(R.string.network_connection_lost)
                } else {
                    // The values are taken as typed, so input left in a field whose method is
                    // switched off still goes into the request.
                    val extId = emailPin?.nullIfEmpty()
                    val email = emailAddr?.nullIfEmpty()
                    val primNo = phoneNo?.nullIfEmpty()
                    val secNo = textNo?.nullIfEmpty()
                    val pin = phonePin?.nullIfEmpty()
                    val secPin = textPin?.nullIfEmpty()
                    // The language is sent as its enum position, so reordering the Language
                    // constants changes the codes sent.
                    val languageCode = language.ordinal
                    val entityId = offenderViewState.value?.entityID.orEmpty()
                    val offenderId = offenderViewState.value?.offenderID.orEmpty()
                    // relation is a position in the getRelationNames list and is mapped to that
                    // entry's code. A null relation sends a null code.
                    val relationshipCode = relation?.let { relations[it].code }
                    // When no subject type is known, the ordinal 0 is sent.
                    val subjectTypeOrdinal = offenderViewState.value?.subjectType?.ordinal ?: 0
                    val request = VINERegistrationRequest(
                        email,
                        primNo,
                        extId,
                        pin,
                        languageCode,
                        entityId,
                        secNo,
                        offenderId,
                        relationshipCode,
                        subjectTypeOrdinal,
                        secPin,
                        false
                    )
                    register(request)
                }
            }
        addDisposable(disposable)
    }

    fun switchPhoneClicked(isSelected: Boolean) {
        registrationInfo.value =
            registrationInfo.value?.copy(phoneSelected = isSelected)

        enableRegistration()
    }

    fun switchEmailClicked(isSelected: Boolean) {
        registrationInfo.value =
            registrationInfo.value?.copy(emailSelected = isSelected)

        enableRegistration()
    }

    fun switchTextClicked(isSelected: Boolean) {
        registrationInfo.value =
            registrationInfo.value?.copy(smsSelected = isSelected)

        enableRegistration()
    }

    private fun register(request: VINERegistrationRequest) {
        // The progress dialog is shown before saving. Both outcomes hide it: success through
        // onRegistrationResponse and failure in the error callback below.
        progressDialog.value = ProgressDialogViewState(true, R.string.register)
        val disposable = saveVINERegistration
            .save(request)
            .subscribe({ response: Response<VINERegistrationResponse> ->
                onRegistrationResponse(response)
            }, { error: Throwable ->
                progressDialog.value = ProgressDialogViewState(false, 0)
                // A failed save shows the throwable's own message rather than a string resource.
                textDialog.value = DismissOrFinishTextDialog(error.localizedMessage)
            })
        addDisposable(disposable)
    }

    /**
     * This recomputes registerEnabled. A null registrationInfo stays null, because the copy is
     * made on a null value. An unset relationsState, as when no lookup ran, does not count as
     * downloading.
     */
    private fun enableRegistration() {
        // To register, at least one method must be selected and no relations lookup may still be
        // running.
        val canRegister = (registrationInfo.value != null &&
                (registrationInfo.value?.emailSelected == true ||
                        registrationInfo.value?.phoneSelected == true ||
                        registrationInfo.value?.smsSelected == true) &&
                relationsState.value?.downloading != true)

        registrationInfo.value =
            registrationInfo.value?.copy(registerEnabled = canRegister)
    }

    private fun onRegistrationResponse(response: Response<VINERegistrationResponse>) {
        // Any status other than SUCCESS shows the generic registration error. On SUCCESS, each
        // method present in the data gives a message, and its status is ANDed into success. For
        // example, email SUCCESS with sms REGISTRATION_EXISTS shows both messages with finish =
        // false. Methods that are absent leave success unchanged and get a null message, so null
        // data gives finish = true.
        progressDialog.value = ProgressDialogViewState(false, 0)
        when (response.status) {
            Response.Status.SUCCESS -> {
                var success = true
                val data = response.data

                val emailMessage = data?.email?.let { status ->
                    success = status == SUCCESS
                    getMessage(status)
                }

                val textMessage = data?.tty?.let { status ->
                    success = (status == SUCCESS) && success
                    getMessage(status)
                }
                val callMessage = data?.phone?.let { status ->
                    success = (status == SUCCESS) && success
                    getMessage(status)
                }

                val smsMessage = data?.sms?.let { status ->
                    success = (status == SUCCESS) && success
                    getMessage(status)
                }

                registrationResultDialog.value = RegistrationResultDialog(
                    email = emailMessage,
                    tty = textMessage,
                    phone = callMessage,
                    sms = smsMessage,
                    finish = success
                )
            }

            else -> {
                textResDialog.value =
                    DismissOrFinishDialog(R.string.register_error)
            }
        }
    }

    @StringRes
    private fun getMessage(status: VINERegistrationResponse.MethodStatus): Int = when (status) {
        SUCCESS -> R.string.register_success
        MISSING_INPUT -> R.string.missing_field_error
        AGENCY_DISABLED -> R.string.agency_disabled
        REGISTRATION_EXISTS -> R.string.already_registered
        GENERAL_ERROR -> R.string.general_error
    }

    /**
     * A null description becomes "", so the name positions stay lined up with the relations
     * indices used in verifyData.
     */
    private fun getRelationNames(): List<String> = relations.map { it.description ?: "" }
}
