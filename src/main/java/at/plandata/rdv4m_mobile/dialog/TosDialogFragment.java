/*
 * Shows a terms-of-use text in a dialog and reports the user's choice to a callback. The caller
 * supplies the template and the callback through the setters. Once the views are bound, setupViews
 * renders the template's HTML text and tints the controls. Accept closes the dialog only when the
 * checkbox is ticked; otherwise a prompt slides in briefly. Decline closes the dialog and notifies
 * the callback at once.
 */
package at.plandata.rdv4m_mobile.dialog;

import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.plandata.rdv4m_mobile.domain.TosVorlage;
import at.plandata.rdv4m_mobile.view.util.ViewUtils;

import com.joanzapata.iconify.widget.IconButton;
import com.joanzapata.iconify.widget.IconTextView;

public class TosDialogFragment extends BaseDialogFragment
{

	TextView text;
	IconButton acceptButton;
	IconButton declineButton;
	IconTextView promptView;
	CheckBox acceptedCheckBox;

	Animation slideInAnimation;
	Animation slideOutAnimation;

	/**
	 * Template whose HTML text is shown; it must be set before the views are bound, because
	 * setupViews reads it.
	 */
	private TosVorlage vorlage;
	private Callback callback;

	@Override
	protected String getDialogTitle()
	{
		return "Nutzungsbedingungen";
	}

	// Slides the prompt in and hides it again after two seconds
	private void flashPrompt()
	{
		promptView.startAnimation(slideInAnimation);
		promptView.setVisibility(View.VISIBLE);

		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// When the dialog has been closed within the two seconds, the slide-out is
				// skipped; by then the prompt view may already have been cleared.
				if (isVisible())
				{
					promptView.startAnimation(slideOutAnimation);
					promptView.setVisibility(View.GONE);
				}
			}
		}, 2000);

	}

	public void setCallback(Callback callback)
	{
		this.callback = callback;
	}

	void setupViews()
	{
		text.setText(Html.fromHtml(vorlage.getText()));

		ViewUtils.tintViews(ContextCompat.getColor(mainActivity, tintManager.getContentColorRes()), acceptButton, declineButton, promptView);
	}

	void onDeclineClicked()
	{
		dismiss();
		callback.onDeclined();
	}

	void onAcceptClicked()
	{
		if (!acceptedCheckBox.isChecked())
		{
			flashPrompt();
		}
		else
		{
			dismiss();

			// The accepted record carries only program, version and user, not the displayed text.
			TosVorlage newVorlage = new TosVorlage();

			newVorlage.setProgramm(vorlage.getProgramm());
			newVorlage.setVersion(vorlage.getVersion());
			newVorlage.setUser(vorlage.getUser());

			callback.onAccepted(newVorlage);
		}
	}

	public void setVorlage(TosVorlage vorlage)
	{
		this.vorlage = vorlage;
	}

	public interface Callback
	{

		void onAccepted(TosVorlage vorlage);

		void onDeclined();

	}

}
