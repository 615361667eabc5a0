/*
 * Lets the user pick who a report notifies: all app users, local law enforcement, or both, with
 * optional contact by email or phone when law enforcement is chosen, plus a switch to disable
 * location. All choices live in static fields of MobilePatrolConstants. initView reads them to
 * restore the checkboxes, and the shared click listener writes them at once as boxes are toggled,
 * keeping NOTIFY_WHOM_WHAT as the recipient label. The save button runs validatingInfo, which
 * checks any ticked contact entry, stores it, sets NOTIFY_WHOM_DONE and the state flags, and
 * finishes. The back arrow and the back key set NOTIFY_WHOM_DISCARD and finish without checks.
 */
package com.obnobex.mobilepatrol;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotifyWhomActivityNew extends MPBaseActivity {

	RelativeLayout back;
	CheckBox mNeighbours_RB, mLoal_Law_enforcement_RB, mDisable_location,
			mByEmail_check_box, mByPhone_check_box;

	EditText mByEmail_edit, mByPhone_edit;

	ImageView mSaveInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify_whom_new);
		initView();
	}

	/**
	 * Looks up the platform's status_bar_height dimension by name and returns its size in pixels.
	 * Both SDK branches read the same value, and 0 is returned when the resource id is not found.
	 */
	public int getStatusBarHeight() {

		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
				result = getResources().getDimensionPixelSize(resourceId);
			} else {

				result = getResources().getDimensionPixelSize(resourceId);
			}
		}
		return result;
	}

	void initView() {

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		RelativeLayout scroll = (RelativeLayout) findViewById(R.id.scroll);
		// The height is written straight into the existing params object before the first layout
		// pass; for example, heightPixels 1920 and a 63 px status bar give a height of 1857.
		android.view.ViewGroup.LayoutParams params = scroll.getLayoutParams();

		// Fill the screen below the status bar
		params.height = (displayMetrics.heightPixels - getStatusBarHeight());

		mByEmail_check_box = (CheckBox) findViewById(R.id.byemail_check);
		mByPhone_check_box = (CheckBox) findViewById(R.id.byphone_check);

		mByEmail_edit = (EditText) findViewById(R.id.email_edit_id);
		mByPhone_edit = (EditText) findViewById(R.id.phone_edit_id);

		mDisable_location = (CheckBox) findViewById(R.id.disable_check);

		// Restores the disable-location box from the shared flag; the listener keeps the flag in
		// step afterwards.
		if (MobilePatrolConstants.REPORT_IT_DISABLE_LOCATION) {
			mDisable_location.setChecked(true);
		}
		mDisable_location.setOnClickListener(listner);
		mByEmail_check_box.setOnClickListener(listner);
		mByPhone_check_box.setOnClickListener(listner);

		// Both contact fields start disabled and are enabled below only when law enforcement and
		// the matching contact flag are both set.
		mByEmail_edit.setEnabled(false);
		mByPhone_edit.setEnabled(false);

		mNeighbours_RB = (CheckBox) findViewById(R.id.neighbours);
		mLoal_Law_enforcement_RB = (CheckBox) findViewById(R.id.local_law_enforvement);

		mLoal_Law_enforcement_RB.setOnClickListener(listner);

		mNeighbours_RB.setOnClickListener(listner);

		if (MobilePatrolConstants.NIEBHOURES) {
			mNeighbours_RB.setChecked(true);
		} else {
			mNeighbours_RB.setChecked(false);
		}

		// The email and phone boxes can be clicked only while law enforcement is chosen. Any saved
		// address or number is put back into its re-enabled field, and a contact that is off has
		// its field emptied.
		if (MobilePatrolConstants.LOCAL_LAW_ENFORCE_STATUS) {

			mLoal_Law_enforcement_RB.setChecked(true);
			mByEmail_check_box.setClickable(true);
			mByPhone_check_box.setClickable(true);

			if (MobilePatrolConstants.chechstatus_byemail) {

				mByEmail_check_box.setChecked(true);
				mByEmail_edit.setEnabled(true);
				if (MobilePatrolConstants.sByemail != null) {
					mByEmail_edit.setText("" + MobilePatrolConstants.sByemail);
				}

			} else {
				mByEmail_edit.getText().clear();
				mByEmail_edit.setEnabled(false);
			}

			if (MobilePatrolConstants.chechstatus_byphone) {
				mByPhone_check_box.setChecked(true);
				mByPhone_edit.setEnabled(true);

				if (MobilePatrolConstants.sByphone != null) {
					mByPhone_edit.setText("" + MobilePatrolConstants.sByphone);
				}
			} else {
				mByPhone_edit.getText().clear();
				mByPhone_edit.setEnabled(false);
			}

		} else {
			mLoal_Law_enforcement_RB.setChecked(false);
			mByEmail_edit.setEnabled(false);
			mByPhone_edit.setEnabled(false);
			mByEmail_check_box.setChecked(false);
			mByPhone_check_box.setChecked(false);
			mByEmail_check_box.setClickable(false);
			mByPhone_check_box.setClickable(false);
			MobilePatrolConstants.chechstatus_byemail = false;
			System.out.println("All Are disable");
		}

		// The back arrow behaves like the back key: it marks the screen discarded and closes it
		// without validating.
		back = (RelativeLayout) findViewById(R.id.back_id);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobilePatrolConstants.NOTIFY_WHOM_DISCARD = true;
				finish();
			}
		});

		mSaveInfo = (ImageView) findViewById(R.id.save_info);
		mSaveInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				validatingInfo();

			}
		});
	}

	/**
	 * One listener serves all five checkboxes and dispatches on the view id. For the two recipient
	 * boxes, the static flag rather than the box's own toggled state decides the new value, and
	 * setChecked brings the box back in line with it. NOTIFY_WHOM_WHAT is rebuilt from both flags
	 * each time: turning law enforcement off while neighbours is on leaves "All Mobile Patrol
	 * users", and with both off it becomes null.
	 */
	View.OnClickListener listner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.local_law_enforvement:
				if (MobilePatrolConstants.LOCAL_LAW_ENFORCE_STATUS) {
					mLoal_Law_enforcement_RB.setChecked(false);
					MobilePatrolConstants.LOCAL_LAW_ENFORCE_STATUS = false;
					if (MobilePatrolConstants.NIEBHOURES) {
						MobilePatrolConstants.NOTIFY_WHOM_WHAT = "All Mobile Patrol users";
					} else {
						MobilePatrolConstants.NOTIFY_WHOM_WHAT = null;
					}
					// Turning law enforcement off also empties and disables both contact fields
					// and clears both contact flags, so no earlier email or number reaches
					// validatingInfo.
					mByPhone_edit.getText().clear();
					mByEmail_edit.getText().clear();
					mByEmail_edit.setEnabled(false);
					mByPhone_edit.setEnabled(false);
					mByEmail_check_box.setChecked(false);
					mByPhone_check_box.setChecked(false);
					mByEmail_check_box.setEnabled(false);
					mByPhone_check_box.setEnabled(false);
					MobilePatrolConstants.chechstatus_byemail = false;
					MobilePatrolConstants.chechstatus_byphone = false;
				} else if (!MobilePatrolConstants.LOCAL_LAW_ENFORCE_STATUS) {
					mLoal_Law_enforcement_RB.setChecked(true);
					MobilePatrolConstants.LOCAL_LAW_ENFORCE_STATUS = true;
					mByEmail_check_box.setEnabled(true);
					mByPhone_check_box.setEnabled(true);
					mByEmail_check_box.setClickable(true);
					mByPhone_check_box.setClickable(true);
					if (MobilePatrolConstants.NIEBHOURES) {
						MobilePatrolConstants.NOTIFY_WHOM_WHAT = "All Mobile Patrol users,Local Law Enforcement";
					} else {
						MobilePatrolConstants.NOTIFY_WHOM_WHAT = "Local Law Enforcement";
					}
				}
				break;
			case R.id.neighbours:
				if (MobilePatrolConstants.NIEBHOURES) {
					mNeighbours_RB.setChecked(false);
					if (MobilePatrolConstants.LOCAL_LAW_ENFORCE_STATUS) {
						MobilePatrolConstants.NOTIFY_WHOM_WHAT = "Local Law Enforcement";
					} else {
						MobilePatrolConstants.NOTIFY_WHOM_WHAT = null;
					}
					MobilePatrolConstants.NIEBHOURES = false;
					System.out
							.println("Uncheck Nie "
									+ MobilePatrolConstants.NOTIFY_WHOM_WHAT);

				} else if (!MobilePatrolConstants.NIEBHOURES) {
					MobilePatrolConstants.NIEBHOURES = true;
					mNeighbours_RB.setChecked(true);
					if (MobilePatrolConstants.LOCAL_LAW_ENFORCE_STATUS) {
						MobilePatrolConstants.NOTIFY_WHOM_WHAT = "All Mobile Patrol users,Local Law Enforcement";
					} else {
						MobilePatrolConstants.NOTIFY_WHOM_WHAT = "All Mobile Patrol users";
					}
					System.out.println("check Nie "
							+ MobilePatrolConstants.NOTIFY_WHOM_WHAT);
				}
				break;
            // Acts only while the law enforcement box is ticked. Ticking prefills the field from
            // the default shared preferences: when login_auth equals facebook_logged_in, ignoring
            // case, the stored facebookEmail is used if it is non-empty, and otherwise the
            // userinfo value is used.
            case R.id.byemail_check:
                if (mLoal_Law_enforcement_RB.isChecked()) {
                    if (MobilePatrolConstants.chechstatus_byemail) {
                        mByEmail_edit.setEnabled(false);
                        MobilePatrolConstants.chechstatus_byemail = false;
                        mByEmail_edit.getText().clear();
                    } else {

                        SharedPreferences settings = PreferenceManager
                                .getDefaultSharedPreferences(NotifyWhomActivityNew.this);
                        mByEmail_edit.setEnabled(true);
                        mByEmail_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                        MobilePatrolConstants.chechstatus_byemail = true;

                        if (settings.getString("login_auth", "").equalsIgnoreCase("facebook_logged_in")) {

                            if (!settings.getString("facebookEmail", "").matches(
                                    "")) {
                                mByEmail_edit.setText(""
                                        + settings.getString("facebookEmail", ""));

                            }

                        } else {

                            mByEmail_edit.setText(""
                                    + settings.getString("userinfo", ""));

                        }
                    }
                }
                break;
            // Ticking enables the field and installs the formatting filter. Unticking empties and
            // disables the field, but the filter set earlier stays on it.
            case R.id.byphone_check:

                if (mLoal_Law_enforcement_RB.isChecked()) {
                    if (MobilePatrolConstants.chechstatus_byphone) {
                        mByPhone_edit.setEnabled(false);
                        MobilePatrolConstants.chechstatus_byphone = false;
                        mByPhone_edit.getText().clear();
                    } else {
                        mByPhone_edit.setEnabled(true);
                        MobilePatrolConstants.chechstatus_byphone = true;
                        convertIntoUsPhoneNumberFormat();
                    }
                }
                break;

			// By the time onClick runs the box has already toggled itself, so its checked state is
			// copied straight into the shared flag.
			case R.id.disable_check:

				if (mDisable_location.isChecked()) {
					MobilePatrolConstants.REPORT_IT_DISABLE_LOCATION = true;
				} else {
					MobilePatrolConstants.REPORT_IT_DISABLE_LOCATION = false;
				}

				break;
			}

		}
	};

	/**
	 * Shows a message in a dialog that can be closed only with its OK button, which does nothing
	 * else; validatingInfo uses it to report bad input while the screen stays open.
	 */
	void showkDialog(String str) {
		AlertDialog.Builder builder;

		builder = new AlertDialog.Builder(NotifyWhomActivityNew.this);

		builder.setMessage(str)
				.setTitle("")
				.setCancelable(false)
				.setPositiveButton("OK ",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public static boolean checkEmailCorrect(String email) {

		Pattern pattern;
		Matcher matcher;
		String mEmail_PATTERN = "^.+@.+\\.[a-zA-Z]+";
		pattern = Pattern.compile(mEmail_PATTERN);
		matcher = pattern.matcher(email);

		if (matcher.matches()) {
			return true;
		} else {
			return false;

		}

	}

	/**
	 * Accepts only the five exact layouts tested in turn below. The "(123) 456-7890" shape built
	 * by convertIntoUsPhoneNumberFormat matches the last one.
	 */
	private static boolean validatePhoneNumber(String phoneNo) {
		// validate phone numbers of format "1234567890"
		if (phoneNo.matches("\\d{10}"))
			return true;
		// validating phone number with -, . or spaces
		else if (phoneNo.matches("\\d{3}[-\\.\\s]\\d{3}[-\\.\\s]\\d{4}"))
			return true;
		// validating phone number with extension length from 3 to 5
		else if (phoneNo.matches("\\d{3}-\\d{3}-\\d{4}\\s(x|(ext))\\d{3,5}"))
			return true;
		// validating phone number where area code is in brackets followed
		// by a hyphen, with a hyphen after the next 3 digits
		else if (phoneNo.matches("\\(\\d{3}\\)-\\d{3}-\\d{4}"))
			return true;
		// validating phone number of format "(123) 456-7890"
		else if (phoneNo.matches("\\(\\d{3}\\) \\d{3}-\\d{4}"))
			return true;
		// return false if nothing matches the input
		else
			return false;

	}

	/**
	 * Installs an InputFilter that builds a US-style number as digits are typed, keyed on the
	 * insertion offset dstart. Typing 1234567890 one digit at a time adds "(" before the digit at
	 * offset 0, ") " after the digit at offset 3 and "-" before the digit at offset 9. The result
	 * is "(123) 456-7890", 14 characters, after which further input is dropped.
	 */
	void convertIntoUsPhoneNumberFormat() {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// Deletions arrive with an empty source and are kept by returning null. Only the
				// first character of an insertion is checked for being a digit, and a non-digit
				// drops the whole insertion.
				if (source.length() > 0) {
					if (!Character.isDigit(source.charAt(0))) // Accept only
																// digits
						return "";
					if (dstart == 3)
						// This is closing bracket character
						return source + ") ";
					else if (dstart == 0)
						// This is opening bracket character
						return "(" + source;
					else if (dstart == 5 || dstart == 9)
						return "-" + source;
					else if (dstart >= 14)
						// Accept only 10 digits, prohibit any more characters
						return "";
				}
				// keep the input unchanged
				return null;
			}
		};
		// This replaces any filters already set on the phone field.
		mByPhone_edit.setFilters(new InputFilter[] { filter });
	}

	/**
	 * Decides the save outcome from the two recipient flags. With neither chosen, every notify
	 * setting is cleared and the screen closes as done. With neighbours only, the contacts are
	 * cleared and NEIGHORS_STATE is set. With law enforcement chosen, each ticked contact must
	 * pass its check before the screen closes; a failure shows a dialog and leaves the screen
	 * open.
	 */
	void validatingInfo() {
		if (!(MobilePatrolConstants.NIEBHOURES || MobilePatrolConstants.LOCAL_LAW_ENFORCE_STATUS)) {
			MobilePatrolConstants.NOTIFY_WHOM_WHAT = null;
			MobilePatrolConstants.chechstatus_byemail = false;
			MobilePatrolConstants.chechstatus_byphone = false;
			MobilePatrolConstants.NOTIFY_WHOM_DONE = true;
			MobilePatrolConstants.NOTIFY_WHOM_DISCARD = false;
			MobilePatrolConstants.NEIGHORS_STATE = false;
			MobilePatrolConstants.LAW_STATE = false;
			MobilePatrolConstants.NEIGHORS_LAW_STATE = false;
			finish();
		} else {
			if (MobilePatrolConstants.NIEBHOURES
					&& !MobilePatrolConstants.LOCAL_LAW_ENFORCE_STATUS) {

				MobilePatrolConstants.NOTIFY_WHOM_WHAT = "All Mobile Patrol users";
				MobilePatrolConstants.chechstatus_byemail = false;
				MobilePatrolConstants.chechstatus_byphone = false;
				MobilePatrolConstants.NOTIFY_WHOM_DONE = true;
				MobilePatrolConstants.NOTIFY_WHOM_DISCARD = false;
				MobilePatrolConstants.NEIGHORS_STATE = true;
				MobilePatrolConstants.LAW_STATE = false;
				MobilePatrolConstants.NEIGHORS_LAW_STATE = false;
				finish();

			} else if (MobilePatrolConstants.LOCAL_LAW_ENFORCE_STATUS) {
				System.out
						.println("MobilePatrolConstants.LOCAL_LAW_ENFORCE_STATUS "
								+ MobilePatrolConstants.NOTIFY_WHOM_WHAT);

				// With both contacts ticked, the email is checked first, and the phone number is
				// stored and checked only after the email passes. Each entry is copied into its
				// shared field before its check, so a rejected value is still stored there.
				if (MobilePatrolConstants.chechstatus_byemail
						&& MobilePatrolConstants.chechstatus_byphone) {

					MobilePatrolConstants.sByemail = mByEmail_edit.getText()
							.toString();
					if (!checkEmailCorrect(mByEmail_edit.getText().toString())) {
						showkDialog("Please Enter Valid Email");

					} else {

						MobilePatrolConstants.sByphone = mByPhone_edit
								.getText().toString();

						if (validatePhoneNumber(mByPhone_edit.getText()
								.toString())) {
							MobilePatrolConstants.NOTIFY_WHOM_DONE = true;
							MobilePatrolConstants.NOTIFY_WHOM_DISCARD = false;
							checkState();
							finish();
						} else {
							showkDialog("Please Enter Valid Phone number");

						}
					}
				} else if (MobilePatrolConstants.chechstatus_byemail) {
					MobilePatrolConstants.sByemail = mByEmail_edit.getText()
							.toString();
					if (!checkEmailCorrect(mByEmail_edit.getText().toString())) {
						showkDialog("Please Enter Valid Email");

					} else {
						MobilePatrolConstants.NOTIFY_WHOM_DONE = true;
						MobilePatrolConstants.NOTIFY_WHOM_DISCARD = false;
						checkState();
						finish();
					}

				} else if (MobilePatrolConstants.chechstatus_byphone) {
					MobilePatrolConstants.sByphone = mByPhone_edit.getText()
							.toString();

					if (validatePhoneNumber(mByPhone_edit.getText().toString())) {
						MobilePatrolConstants.NOTIFY_WHOM_DONE = true;
						MobilePatrolConstants.NOTIFY_WHOM_DISCARD = false;
						checkState();
						finish();
					} else {
						showkDialog(getResources()
								.getString(
										R.string.invalid_phone_number_message));

					}
				} else {
					MobilePatrolConstants.NOTIFY_WHOM_DONE = true;
					MobilePatrolConstants.NOTIFY_WHOM_DISCARD = false;
					checkState();
					finish();
				}

			}
		}
	}

	@Override
	public void onMPResume() {

	}

	/**
	 * Only the discard flag is set here; choices toggled on this screen have already been written
	 * to the shared fields.
	 */
	@Override
	public void onBackPressed() {
		MobilePatrolConstants.NOTIFY_WHOM_DISCARD = true;
		finish();
	}

	/**
	 * Sets the combined or the law-only state flag from the two recipient flags. It is called only
	 * from the law enforcement branch of validatingInfo, so it never sees law enforcement off; the
	 * neighbours-only state is set in validatingInfo instead.
	 */
	void checkState() {
		if (MobilePatrolConstants.LOCAL_LAW_ENFORCE_STATUS
				&& MobilePatrolConstants.NIEBHOURES) {
			MobilePatrolConstants.NEIGHORS_STATE = false;
			MobilePatrolConstants.LAW_STATE = false;
			MobilePatrolConstants.NEIGHORS_LAW_STATE = true;
		} else if (MobilePatrolConstants.LOCAL_LAW_ENFORCE_STATUS
				&& !MobilePatrolConstants.NIEBHOURES) {
			MobilePatrolConstants.NEIGHORS_STATE = false;
			MobilePatrolConstants.LAW_STATE = true;
			MobilePatrolConstants.NEIGHORS_LAW_STATE = false;
		}

	}

}
