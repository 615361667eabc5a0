/*
 * Shows an offender's details next to a registration form with phone, text and email sections,
 * sends the user's input to VINERegistrationViewModel and redraws the screen from the states it
 * publishes. onCreate injects dependencies through the application's registration component, gets
 * the view model, builds the layout, wires listeners and subscribes to the view model's LiveData.
 * Only then does it ask the view model to parse the launching intent, so results of that parsing
 * reach observers already attached. Each handler redraws one part of the screen from one view
 * state, and onDestroy releases the component that onCreate created.
 */
package com.obnobex.mobilepatrol.vineregistration

import android.app.AlertDialog
import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import com.obnobex.mobilepatrol.MPBaseActivity
import com.obnobex.mobilepatrol.MobilePatrolApplication
import com.obnobex.mobilepatrol.R
import com.obnobex.mobilepatrol.common.ImageLoader
import com.obnobex.mobilepatrol.common.fill
import com.obnobex.mobilepatrol.common.read
import com.obnobex.mobilepatrol.common.show
import com.obnobex.mobilepatrol.common.showString
import com.obnobex.mobilepatrol.common.views.DismissOrFinishDialog
import com.obnobex.mobilepatrol.common.views.DismissOrFinishTextDialog
import com.obnobex.mobilepatrol.common.views.ProgressDialogViewState
import com.obnobex.mobilepatrol.vineregistration.data.Language
import com.obnobex.mobilepatrol.vineregistration.viewmodel.RegistrationResultDialog
import com.obnobex.mobilepatrol.vineregistration.viewmodel.VINECapabilitiesViewState
import com.obnobex.mobilepatrol.vineregistration.viewmodel.VINEMethodsViewState
import com.obnobex.mobilepatrol.vineregistration.viewmodel.VINEOffenderViewState
import com.obnobex.mobilepatrol.vineregistration.viewmodel.VINERegistrationVMFactory
import com.obnobex.mobilepatrol.vineregistration.viewmodel.VINERegistrationViewModel
import com.obnobex.mobilepatrol.vineregistration.viewmodel.VINERelationsViewState
import javax.inject.Inject

class VINERegistrationFormActivity : MPBaseActivity() {

    private lateinit var viewModel: VINERegistrationViewModel

    /**
     * The progress dialog now on screen, or null when none is showing; handleProgressDialog checks
     * it so that repeated loading states never stack a second dialog.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Assigned by the language spinner's selection callback in handleMethodsViewState; English
     * until that callback fires, as with an empty language list.
     */
    private var language: Language = Language.ENGLISH

    /**
     * Both fields are filled by inject(this) in onCreate; reading either earlier throws, as
     * lateinit properties do before assignment.
     */
    @Inject
    lateinit var factory: VINERegistrationVMFactory
    @Inject
    lateinit var imageLoader: ImageLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as MobilePatrolApplication)
                .createVineRegistrationComponent()
                .inject(this)

        // The factory must already be injected here, so this call has to follow inject(this);
        // ViewModelProviders returns the same view model for this activity across configuration
        // changes.
        viewModel = ViewModelProviders.of(this, factory).get(VINERegistrationViewModel::class.java)

        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_vine_registration_form)

        initViews()
        subscribeViewModels()

        // Runs after subscribeViewModels, so the states this parsing publishes find observers in
        // place.
        viewModel.parseOffenderInfo(intent)
    }

    override fun onDestroy() {
        // Also runs when the activity is recreated, for example on rotation; the next onCreate
        // builds the component again before injecting.
        super.onDestroy()

        (application as MobilePatrolApplication).releaseVineRegistrationComponent()
    }

    override fun onMPResume() {}


    /**
     * Each observer is bound to this activity's lifecycle: it is called only while the activity is
     * started, and a new observer first receives the last value already set.
     */
    private fun subscribeViewModels() {

        viewModel.offenderData.observe(this, Observer<VINEOffenderViewState> {
            handleOffenderViewState(it)
        })

        viewModel.methodsData.observe(this, Observer<VINEMethodsViewState> {
            handleMethodsViewState(it)
        })

        viewModel.capabilitiesData.observe(this, Observer<VINECapabilitiesViewState> {
            handleCapabilitiesViewState(it)
        })

        viewModel.progressDialogViewState.observe(this, Observer<ProgressDialogViewState> {
            handleProgressDialog(it)
        })

        viewModel.relationViewState.observe(this, Observer<VINERelationsViewState> {
            handleRelationViewState(it)
        })

        // Null values are ignored. textResDialog carries a string resource id that is resolved
        // here, while textDialog carries ready text.
        viewModel.textResDialog.observe(this, Observer<DismissOrFinishDialog> {
            it?.let {
                showDialog(getString(it.msg), it.finish)
            }
        })

        viewModel.textDialog.observe(this, Observer<DismissOrFinishTextDialog> {
            it?.let { showDialog(it.msg, it.finish) }
        })

        viewModel.registrationResultDialog.observe(this, Observer<RegistrationResultDialog> {
            it?.let {
                // The per-channel results are joined into one multi-line message by
                // parseRegistrationMessage.
                showDialog(parseRegistrationMessage(it), it.finish)
            }
        })

    }

    private fun initViews() {

        // TextUtils.isEmpty is true for both null and "", so a missing or blank key shows the
        // placeholder image.
        if (!TextUtils.isEmpty(intent.getStringExtra("offender_image_key"))) {
            val imageKey: String = intent.getStringExtra("offender_image_key")
            val imageView: ImageView = findViewById(R.id.img_icon)
            imageLoader.load(imageKey, imageView)
        } else {
            findViewById<ImageView>(R.id.img_icon)
                    .setImageResource(R.drawable.offender_no_image)
        }

        // Every field is read whatever the switches show, leaving validation to verifyData.
        findViewById<Button>(R.id.btn_Registration).setOnClickListener {

            // The last argument is the picker's selected index while the relation layout is
            // visible and null while it is hidden.
            viewModel.verifyData(
                    findViewById<EditText>(R.id.edit_PhoneNo).read(),
                    findViewById<EditText>(R.id.edit_PinNo).read(),
                    findViewById<EditText>(R.id.edit_TextPhoneNo).read(),
                    findViewById<EditText>(R.id.edit_TextPinNo).read(),
                    findViewById<EditText>(R.id.edit_email).read(),
                    findViewById<EditText>(R.id.edit_ConfirmEmail).read(),
                    findViewById<EditText>(R.id.edit_PinNoEmail).read(),
                    language,
                    if (findViewById<LinearLayout>(R.id.vinereg_form_rl_relation_layout).visibility == View.VISIBLE)
                        findViewById<NumberPicker>(R.id.vinereg_relation_picker).value
                    else
                        null)
        }

        findViewById<RelativeLayout>(R.id.headerLayout).setOnClickListener { finish() }

        // These listeners also fire when handleCapabilitiesViewState changes isChecked in code,
        // though only if the value actually changes, so the view model can receive a callback for
        // a state it set itself.
        findViewById<Switch>(R.id.vinereg_form_switch_phone).setOnCheckedChangeListener { _, isChecked ->
            viewModel.switchPhoneClicked(isChecked)
        }

        findViewById<Switch>(R.id.vinereg_form_switch_text).setOnCheckedChangeListener { _, isChecked ->
            viewModel.switchTextClicked(isChecked)
        }

        findViewById<Switch>(R.id.vinereg_form_switch_email).setOnCheckedChangeListener { _, isChecked ->
            viewModel.switchEmailClicked(isChecked)
        }
    }

    /**
     * With show false, both layouts are hidden; with show and downloading, only the loading row
     * shows; with show and not downloading, only the picker layout shows.
     */
    private fun handleRelationViewState(data: VINERelationsViewState?) {
        if (data == null) return

        findViewById<LinearLayout>(R.id.vinereg_form_rl_relation_layout).show(data.show && !data.downloading)
        findViewById<LinearLayout>(R.id.vinereg_relations_loading).show(data.show && data.downloading)

        // The picker is filled only when there are items, and its value is an index into them:
        // with 3 items the range is 0..2 and the picker shows the item texts.
        if (data.show && !data.downloading && data.items.isNotEmpty()) {
            val items = data.items
            findViewById<NumberPicker>(R.id.vinereg_relation_picker).also {
                it.minValue = 0
                it.maxValue = items.size - 1
                it.displayedValues = items.toTypedArray()
                it.wrapSelectorWheel = true
            }
        }
    }


    private fun handleOffenderViewState(data: VINEOffenderViewState?) {
        if (data == null) return

        findViewById<TextView>(R.id.txt_Name).showString(data.name)
        findViewById<TextView>(R.id.txt_address1).showString(data.address1)
        findViewById<TextView>(R.id.txt_address2).showString(data.address2)

        findViewById<TextView>(R.id.age_value)
                .showString(data.age, findViewById(R.id.age_layout))

        findViewById<TextView>(R.id.height_value)
                .showString(data.height, findViewById(R.id.height_layout))

        findViewById<TextView>(R.id.weight_value)
                .showString(data.weight, findViewById(R.id.weight_layout))

        findViewById<TextView>(R.id.gender_value)
                .showString(data.gender, findViewById(R.id.gender_layout))

        findViewById<TextView>(R.id.eyes_value)
                .showString(data.eyeColor, findViewById(R.id.eyecolor_layout))

        findViewById<TextView>(R.id.hair_value)
                .showString(data.hairColor, findViewById(R.id.haircolor_layout))

        findViewById<TextView>(R.id.charges_count)
                .showString(getString(R.string.charges_s), data.chargesCount)

        findViewById<TextView>(R.id.txt_offenderId).showString(data.offenderID)

        // Inflates one key/value row per entry and appends it to extra_layout_id; null extras add
        // no rows, and existing rows are not removed first.
        data.extras?.forEach {
            val view = View.inflate(this, R.layout.vine_key_value_row, null)
            view.findViewById<TextView>(R.id.key1).text = it.key
            view.findViewById<TextView>(R.id.value1).text = it.value
            findViewById<LinearLayout>(R.id.extra_layout_id).addView(view)
        }
    }

    private fun handleMethodsViewState(data: VINEMethodsViewState?) {
        if (data == null) return

        val adapter = ArrayAdapter<Language>(this, android.R.layout.simple_spinner_item,
                data.languages)

        findViewById<Spinner>(R.id.vinereg_form_spinner_languages).let {
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            it.adapter = adapter
            // A new listener replaces the old one each time this state arrives. Spinner normally
            // reports its initial selection once laid out, so language becomes the first listed
            // entry without user action, for example SPANISH for [SPANISH, ENGLISH].
            it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // A null language list falls back to English.
                    language = data.languages?.get(position) ?: Language.ENGLISH
                }

                // Nothing is reset here, so language keeps its last value.
                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        }

        findViewById<LinearLayout>(R.id.layout_Phone).show(data.phoneEnabled)

        findViewById<LinearLayout>(R.id.layout_Email).show(data.emailEnabled)

        findViewById<LinearLayout>(R.id.layout_Text).show(data.smsEnabled)

        // The email PIN field shows only when the state says a PIN is required.
        findViewById<EditText>(R.id.edit_PinNoEmail).show(data.emailPinRequired)

        // The notice is visible only for a non-empty list, but its text is formatted either way.
        // For [SPANISH, VIETNAMESE], joinToString's default ", " separator yields "Spanish,
        // Vietnamese".
        findViewById<TextView>(R.id.vinereg_sms_missing_language).also {
            it.show(data.unsupportedLanguages.isNotEmpty())
            it.text = String.format(
                    getString(R.string.vinereg_missing_language),
                    data.unsupportedLanguages.joinToString(transform = { language: Language? ->
                        when (language) {
                            Language.SPANISH -> "Spanish"
                            Language.VIETNAMESE -> "Vietnamese"
                            Language.ENGLISH -> "English"
                            null -> ""
                        }
                    }))
        }
    }

    private fun handleCapabilitiesViewState(data: VINECapabilitiesViewState?) {
        if (data == null) return

        // Setting isChecked to a different value calls the switch listener set in initViews and
        // passes it on to the view model.
        findViewById<Switch>(R.id.vinereg_form_switch_phone).isChecked = data.phoneSelected
        findViewById<LinearLayout>(R.id.vinereg_form_ll_phonedata).show(data.phoneSelected)
        findViewById<EditText>(R.id.edit_PhoneNo).fill(data.phoneNumber)
        findViewById<EditText>(R.id.edit_PinNo).fill(data.phonePin)

        findViewById<Switch>(R.id.vinereg_form_switch_text).isChecked = data.smsSelected
        findViewById<LinearLayout>(R.id.vinereg_form_ll_textdata).show(data.smsSelected)
        findViewById<EditText>(R.id.edit_TextPhoneNo).fill(data.smsNumber)
        findViewById<EditText>(R.id.edit_TextPinNo).fill(data.smsPin)

        findViewById<Switch>(R.id.vinereg_form_switch_email).isChecked = data.emailSelected
        findViewById<LinearLayout>(R.id.vinereg_form_ll_emaildata).show(data.emailSelected)
        findViewById<EditText>(R.id.edit_email).fill(data.emailAddress)
        // The confirmation field is filled with the same address as the email field, so a restored
        // state passes a match check without retyping.
        findViewById<EditText>(R.id.edit_ConfirmEmail).fill(data.emailAddress)
        findViewById<EditText>(R.id.edit_PinNoEmail).fill(data.emailPin)

        // The register button is shown or hidden according to the state's registerEnabled flag.
        findViewById<Button>(R.id.btn_Registration).show(data.registerEnabled)
    }

    /**
     * Trace: loading with no dialog creates and shows one; a second loading state changes nothing;
     * a non-loading state dismisses it and clears the field so the next loading state builds a new
     * one.
     */
    private fun handleProgressDialog(progressDialogViewState: ProgressDialogViewState?) {
        if (progressDialogViewState == null) return

        if (progressDialog != null && !progressDialogViewState.isLoading) {
            progressDialog?.dismiss()
        }

        if (!progressDialogViewState.isLoading) {
            progressDialog = null
        }

        if (progressDialogViewState.isLoading && progressDialog == null) {
            progressDialog = ProgressDialog(this)
            // The message is read from stringRes only on creation; a later loading state with
            // another stringRes leaves an open dialog's text unchanged.
            progressDialog?.setMessage(resources.getString(progressDialogViewState.stringRes))
            progressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            // Not cancelable, so only a non-loading state from the view model removes it.
            progressDialog?.setCancelable(false)
            progressDialog?.show()
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press OK, which either finishes the
     * activity or just closes the dialog, depending on shouldFinish.
     */
    private fun showDialog(msg: String, shouldFinish: Boolean) {
        AlertDialog.Builder(this)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    if (shouldFinish) finish()
                    else dialog?.dismiss()
                }
                .show()
    }

    /**
     * Lines always come in the order PHONE, TTY, SMS, EMAIL, and channels with a null resource are
     * skipped. With only phone and email set, the result is "PHONE: <text>\nEMAIL: <text>\n"; with
     * all four null it is "".
     */
    private fun parseRegistrationMessage(result: RegistrationResultDialog): String {
        val builder = StringBuilder()
        parseStatusMessage("PHONE", result.phone, builder)
        parseStatusMessage("TTY", result.tty, builder)
        parseStatusMessage("SMS", result.sms, builder)
        parseStatusMessage("EMAIL", result.email, builder)
        return builder.toString()
    }

    /**
     * Appends "label: message" and a newline only when resId is not null; the id is resolved with
     * getString.
     */
    private fun parseStatusMessage(text: String, resId: Int?, builder: StringBuilder) {
        resId?.let {
            builder.append(text)
                    .append(": ")
                    .append(getString(it))
                    .append("\n")
        }
    }
}
