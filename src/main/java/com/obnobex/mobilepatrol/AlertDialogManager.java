package com.obnobex.mobilepatrol;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * This class is used when we want to show a dialog message on screen.
 * 
 * 
 */
public class AlertDialogManager {

	/**
	 * Displays alertdialog messages
	 * 
	 * @param context Application Context
	 * @param title Alert dialog title
	 * @param message Alert dialog message
	 * @param status -- when not null, the alert icon is set
	 * */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		{
			// A new dialog is built on every call, so repeated calls stack separate dialogs.
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();

			// Setting Dialog Title
			alertDialog.setTitle(title);

			// Setting Dialog Message
			alertDialog.setMessage(message);

			// Any non-null status sets the icon, Boolean.FALSE included; only null leaves it off.
			if (status != null)
				// Setting alert dialog icon
				alertDialog.setIcon(R.drawable.ic_alert_dialog);

			// Setting OK Button
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// OK only closes the dialog and triggers no further action.
							dialog.cancel();
						}
					});

			// Showing Alert Message
			alertDialog.show();
		}

	}

	/**
	 * Shows an untitled, iconless dialog with a single OK button that only closes it.
	 */
	public void showAlertMessageWithOkButton(Context context, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setMessage(message);
		// Setting OK Button
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}
}
