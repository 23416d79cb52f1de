package at.plandata.rdv4m_mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.plandata.rdv4m.mobile.at.R;

import com.joanzapata.iconify.widget.IconTextView;

/**
 * Placeholder shown instead of a list: either the note that there is no data, or a load error
 * with a retry button. It starts hidden.
 */
public class NoDataView extends LinearLayout {
    private final IconTextView iconView;
    private final TextView messageView;
    private final Button retryButton;

    public NoDataView(Context context) {
        this(context, null);
    }

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        iconView = new IconTextView(context);
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        iconView.setGravity(Gravity.CENTER);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        retryButton = new Button(context);
        retryButton.setText(R.string.no_data_retry);
        addView(retryButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setVisibility(GONE);
    }

    /**
     * Shows the note that there is no data, without retry button.
     */
    public void showNoData() {
        iconView.setText("{fa-inbox}");
        messageView.setText(R.string.no_data_text);
        retryButton.setVisibility(GONE);
        retryButton.setOnClickListener(null);
        setVisibility(VISIBLE);
    }

    /**
     * Shows the general load error with a retry button.
     *
     * @param retryListener called when the retry button is clicked
     */
    public void showError(OnClickListener retryListener) {
        showError(retryListener, getContext().getString(R.string.error_loading_data));
    }

    /**
     * Shows the given error message with a retry button.
     *
     * @param retryListener called when the retry button is clicked
     * @param message       the error message to show
     */
    public void showError(OnClickListener retryListener, String message) {
        iconView.setText("{fa-exclamation-triangle}");
        messageView.setText(message);
        retryButton.setOnClickListener(retryListener);
        retryButton.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
