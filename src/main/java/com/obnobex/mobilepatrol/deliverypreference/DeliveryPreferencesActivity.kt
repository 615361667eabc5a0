/*
 * Shows and edits how the user wants to be contacted (phone call with a TTY option, text message,
 * email) and hands every change and save to a DeliveryPreferencesViewModel built from an injected
 * factory. onCreate must inject before the view model is fetched, because the factory comes from
 * injection; it fetches data only after subscribing. Four observed streams drive the screen:
 * preference state fills toggles and fields, loading state shows or hides a spinner, and resource
 * ids become toasts or alert dialogs. The save button and the save menu item send the same four
 * values.
 */
package com.obnobex.mobilepatrol.deliverypreference

import android.app.AlertDialog
import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.CompoundButton
import android.widget.Toast

import com.obnobex.mobilepatrol.MPBaseActivity
import com.obnobex.mobilepatrol.MobilePatrolApplication
import com.obnobex.mobilepatrol.R
import com.obnobex.mobilepatrol.common.fill
import com.obnobex.mobilepatrol.common.nullIfEmpty
import com.obnobex.mobilepatrol.common.read
import com.obnobex.mobilepatrol.common.show
import com.obnobex.mobilepatrol.common.views.ProgressDialogViewState
import com.obnobex.mobilepatrol.deliverypreference.viewmodel.DeliveryPreferencesVMFactory
import com.obnobex.mobilepatrol.deliverypreference.viewmodel.DeliveryPreferencesViewModel
import com.obnobex.mobilepatrol.deliverypreference.viewmodel.DeliveryPreferencesViewState
import kotlinx.android.synthetic.main.activity_delivery_preferences.*

import javax.inject.Inject

class DeliveryPreferencesActivity : MPBaseActivity() {

    @Inject
    lateinit var factory: DeliveryPreferencesVMFactory

    private lateinit var viewModel: DeliveryPreferencesViewModel
    private var progressDialog: ProgressDialog? = null

    override fun onMPResume() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as MobilePatrolApplication).createDeliveryPreferencesComponent().inject(this)
        setContentView(R.layout.activity_delivery_preferences)
        initViews()
        viewModel = ViewModelProviders.of(this, factory).get(DeliveryPreferencesViewModel::class.java)
        subscribeViewModels()
        // The preferences observer above fills the form from whatever this load produces.
        viewModel.getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        (application as MobilePatrolApplication).releaseDeliveryPreferenceComponent()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menu?.let { menuInflater.inflate(R.menu.menu_delivery_preferences, it) }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        item?.let {
            when (it.itemId) {
                // A contact value is sent only while its toggle is on, and a blank field becomes
                // null through nullIfEmpty. The TTY flag is null unless phone is on. For example,
                // phone on with an empty number and TTY off gives (null, …, …, false).
                R.id.delivery_preferences_save -> viewModel.attemptUpload(
                        if (toggle_Phone.isChecked) nullIfEmpty(edit_PhoneNo.read()) else null,
                        if (toggle_Text.isChecked) nullIfEmpty(edit_TextPhoneNo.read()) else null,
                        if (toggle_Email.isChecked) nullIfEmpty(edit_email.read()) else null,
                        if (toggle_Phone.isChecked) toggle_tty.isChecked else null
                )
                android.R.id.home -> {
                    finish()
                }
            }
        }
        // True is returned for every item, including ids not matched above.
        return true
    }

    private fun initViews() {
        navbar_back.setOnClickListener {
            finish()
        }

        // Setting isChecked on a toggle fires its listener whenever the value changes, so the
        // assignments in handlePreferencesState also reach these view model calls. The listeners
        // read viewModel only when they run, after it is assigned in onCreate.
        toggle_Email.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean -> viewModel.emailSwitchClicked(isChecked) }
        toggle_Phone.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean -> viewModel.phoneSwitchClicked(isChecked) }
        toggle_Text.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean -> viewModel.textSwitchClicked(isChecked) }

        save.setOnClickListener {
            // This builds the same arguments, with the same rules, as the save menu item.
            viewModel.attemptUpload(
                    if (toggle_Phone.isChecked) nullIfEmpty(edit_PhoneNo.read()) else null,
                    if (toggle_Text.isChecked) nullIfEmpty(edit_TextPhoneNo.read()) else null,
                    if (toggle_Email.isChecked) nullIfEmpty(edit_email.read()) else null,
                    if (toggle_Phone.isChecked) toggle_tty.isChecked else null
            )
        }
    }

    private fun subscribeViewModels() {
        viewModel.preferencesState.observe(this, Observer { handlePreferencesState(it) })
        viewModel.progressDialog.observe(this, Observer { handleProgressDialog(it) })
        viewModel.toastState.observe(this, Observer { handleToast(it) })
        // t.msg is a string resource id, and null emissions are skipped.
        viewModel.textResDialog.observe(this, Observer { t -> if (t != null) showDialog(getString(t.msg)) })
    }


    private fun handlePreferencesState(state: DeliveryPreferencesViewState?) {
        state ?: return
        toggle_Phone.isChecked = state.phoneSelected
        // Each section's layout is visible only while its toggle is selected, matching which
        // values save will send.
        layout_Phone.show(state.phoneSelected)
        edit_PhoneNo.fill(state.phoneNo)
        toggle_tty.isChecked = state.ttySelected
        toggle_Text.isChecked = state.textSelected
        layout_Text.show(state.textSelected)
        edit_TextPhoneNo.fill(state.textNo)
        toggle_Email.isChecked = state.emailSelected
        layout_Email.show(state.emailSelected)
        edit_email.fill(state.emailAddr)
    }

    private fun handleProgressDialog(state: ProgressDialogViewState?) {
        state ?: return
        // When loading ends, the dialog is dismissed and the reference cleared, so a later loading
        // state builds a fresh dialog.
        progressDialog?.let {
            if (!state.isLoading) it.dismiss()
        }
        if (!state.isLoading) progressDialog = null

        // A loading state that arrives while a dialog is already showing leaves that dialog and
        // its message unchanged.
        if (state.isLoading && progressDialog == null) {
            progressDialog = ProgressDialog(this)
            progressDialog!!.setMessage(resources.getString(state.stringRes))
            progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            // Because the spinner can't be cancelled, it stays up until a non-loading state
            // arrives.
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
        }
    }

    private fun handleToast(toastRes: Int?) {
        toastRes ?: return
        Toast.makeText(this, getString(toastRes), Toast.LENGTH_SHORT).show()
    }

    private fun showDialog(message: String) {
        // The alert can't be cancelled, so only its OK button closes it.
        AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog?.dismiss() }
                .show()
    }
}
