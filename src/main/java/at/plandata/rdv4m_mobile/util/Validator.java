/*
 * Checks form input views and marks the first failure: a blank visible text field, a visible
 * spinner with no selection, or a LOM prefix whose first two characters are not both letters. A
 * failing view shows errorMessage, takes focus, and loses it again one second later. errorMessage,
 * errorColor and context are set by Validator_.init_, so instances come from
 * Validator_.getInstance.
 */
package at.plandata.rdv4m_mobile.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class Validator {

	String errorMessage;

	int errorColor;

	Context context;

	/**
	 * Hidden or gone views always pass. isBlank makes whitespace-only text fail as well.
	 */
	private boolean validateNotEmpty(TextView view) {
		// only visible fields are validated
		if (view.getVisibility() == View.VISIBLE) {
			if (StringUtils.isBlank(view.getText().toString())) {

				// material text input fields show the error on their TextInputLayout
				if (view instanceof TextInputEditText) {
					final TextInputEditText textInputEditText = (TextInputEditText) view;
					// The cast expects the edit text's grandparent to be its TextInputLayout.
					final TextInputLayout textInputLayout = (TextInputLayout) textInputEditText.getParent()
							.getParent();
					textInputLayout.setError(errorMessage);
				} else {
					view.setError(errorMessage);
				}
				focusView(view);
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns at the first failing view, so each call shows at most one error. Views that are
	 * neither TextView nor Spinner are skipped, and an empty argument list passes.
	 */
	public boolean validateViews(View... views) {
		for (View view : views) {
			if (view instanceof TextView) {
				if (!validateNotEmpty((TextView) view)) {
					return false;
				}
			} else if (view instanceof Spinner) {
				if (!validateSpinner((Spinner) view)) {
					return false;
				}
			}
		}
		return true;
	}

	private boolean validateSpinner(Spinner spinner) {
		// only visible spinners are validated
		if (spinner.getVisibility() == View.VISIBLE) {
			if (spinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
				// Child 0 is the spinner's displayed item view. If there is none, no error is
				// shown, but validation still fails.
				TextView errorText = (TextView) spinner.getChildAt(0);
				if (errorText != null) {
					errorText.setTextColor(errorColor);
					// show the error text in the spinner
					errorText.setText(errorMessage);
					errorText.setError(errorMessage);

					// bring focus to the spinner, reset after some time
					focusAndReset(spinner, errorText);
				}

				return false;
			}
		}
		return true;
	}

	public boolean validateLomPrefix(TextView lomPrefix) {
		String s = lomPrefix.getText().toString();
		// Example: "AT123" passes, "A" fails the length test, and "1T" fails the letter test.
		if ((StringUtils.substring(s, 0, 2).length() != 2) || !StringUtils.isAlpha(StringUtils.substring(s, 0, 2))) {
			lomPrefix.setError(context.getString(R.string.error_lom_prefix));
			focusView(lomPrefix);
			return false;
		}
		return true;
	}

	private void focusView(View view) {
		focusAndReset(view, null);
	}

	// focuses the view and resets the focus (and the error text) after one second
	private void focusAndReset(View view, TextView errorText) {
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		// A no-argument Handler binds to the calling thread's Looper, so these checks must run on
		// a thread that has one, such as the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (view instanceof Spinner) {
					view.setFocusableInTouchMode(false);
				}
				if (errorText != null) {
					errorText.setText(null);
				}
				view.clearFocus();
			}
		}, 1000);
	}

}
