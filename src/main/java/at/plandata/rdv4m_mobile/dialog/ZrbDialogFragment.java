/*
 * Shows one BesamungsZeitraum record for a tier and lets the user either correct it or send it to
 * the server. setupViews tints the buttons and fills the text fields from besamungsZeitraum and
 * tier, so both must be set before the views are bound. Send locks the dialog, notifies the
 * callback and starts a REST save. The save's outcome closes the dialog and is reported as saved
 * or failed. Correct closes the dialog and hands the record back.
 */
package at.plandata.rdv4m_mobile.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.communication.RestClient;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.domain.BesamungsZeitraum;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.util.TextUtils;
import at.plandata.rdv4m_mobile.view.util.ViewUtils;

import com.joanzapata.iconify.widget.IconTextView;

public class ZrbDialogFragment extends BaseDialogFragment
{

	private ZrbDialogCallback callback;

	IconTextView warningView;

	TextView cowText;
	TextView stierText;
	TextView orderText;
	TextView belegungsDatumText;
	TextView dateBisText;

	Button sendButton;
	Button correctButton;

	/**
	 * Both records are read by populateFields and must be non-null when the views are bound.
	 */
	BesamungsZeitraum besamungsZeitraum;
	TierParcel tier;

	RestClient restClient;

	@Override
	protected String getDialogTitle()
	{
		return getString(R.string.title_ebb_senden);
	}

	void setupViews()
	{
		ViewUtils.tintViews(ContextCompat.getColor(mainActivity, tintManager.getContentColorRes()), sendButton, correctButton);
		populateFields();
	}

	private void populateFields()
	{
		// The warning line is shown only for a non-empty message; otherwise it keeps its layout
		// visibility.
		if (StringUtils.isNotEmpty(besamungsZeitraum.getMessage()))
		{
			warningView.setVisibility(View.VISIBLE);
			warningView.setText(besamungsZeitraum.getMessage());
		}

		cowText.setText(tier.getHeaderString());
		stierText.setText(besamungsZeitraum.getStierString());
		orderText.setText(besamungsZeitraum.getReihenfolge());
		belegungsDatumText.setText(TextUtils.formatDate(besamungsZeitraum.getBelegungsDatum()));
		dateBisText.setText(TextUtils.formatDate(besamungsZeitraum.getDateBis()));
	}

	void onCorrectClicked()
	{
		dismiss();

		// Every callback use is null-checked, so the dialog also works without a callback; the
		// dialog is dismissed first either way.
		if (callback != null)
		{
			callback.onCorrect(this, besamungsZeitraum);
		}
	}

	void onSendClicked()
	{
		// Locks the dialog's view group before the request starts. Nothing here unlocks it;
		// instead the dialog is dismissed when the save ends.
		ViewUtils.setLocked((ViewGroup) getView(), true);

		if (callback != null)
		{
			callback.onSend(this, besamungsZeitraum);
		}
		saveZeitraum();
	}

	private void saveZeitraum()
	{
		RestCallback cb = new RestCallback(mainActivity, new RestErrorCallback(mainActivity)
		{
			@Override
			public void onRestError()
			{
				// The base error handling runs first. Then the dialog closes and the record goes
				// back to the caller through onSaveFailed.
				super.onRestError();

				dismiss();

				if (callback != null)
				{
					callback.onSaveFailed(ZrbDialogFragment.this, besamungsZeitraum);
				}

			}
		})
		{
			@Override
			public void onResult(Object result)
			{
				dismiss();

				if (callback != null)
				{
					callback.onSaved();
				}
			}
		};

		// The outcome arrives through cb: onResult on success, onRestError otherwise. The dialog
		// stays open until one of them runs.
		restClient.saveBesamungsZeitraum(besamungsZeitraum, cb);

	}

	public void setCallback(ZrbDialogCallback callback)
	{
		this.callback = callback;
	}

	public interface ZrbDialogCallback
	{

		void onSaved();

		void onSaveFailed(ZrbDialogFragment dialogFragment, BesamungsZeitraum besamungsZeitraum);

		void onCorrect(ZrbDialogFragment dialogFragment, BesamungsZeitraum besamungsZeitraum);

		void onSend(ZrbDialogFragment dialogFragment, BesamungsZeitraum besamungsZeitraum);

	}

}
