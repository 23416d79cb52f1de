package at.plandata.rdv4m_mobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import at.plandata.rdv4m.mobile.at.R;

import com.joanzapata.iconify.widget.IconTextView;

/**
 * Round icon with two sides: the front shows the item's icon (android:text in the layout or
 * setText), the back a check mark for a selected item. Once flipping is enabled, switching
 * between selected and unselected turns the circle around.
 */
public class FlippableCircleIconView extends FrameLayout {
    private static final long FLIP_HALF_DURATION = 100;

    private final IconTextView frontView;
    private final IconTextView backView;
    private boolean flippingEnabled = false;
    private boolean showingBack = false;

    public FlippableCircleIconView(Context context) {
        this(context, null);
    }

    public FlippableCircleIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        frontView = createSide(context, ContextCompat.getColor(context, R.color.accent));
        backView = createSide(context, Color.DKGRAY);
        backView.setText("{fa-check}");

        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence text = typedArray.getText(0);
        typedArray.recycle();
        if (text != null) {
            frontView.setText(text);
        }

        addView(frontView);
        addView(backView);
        backView.setVisibility(GONE);
    }

    private IconTextView createSide(Context context, int circleColor) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(circleColor);

        IconTextView side = new IconTextView(context);
        side.setBackground(circle);
        side.setGravity(Gravity.CENTER);
        side.setTextColor(Color.WHITE);
        side.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        side.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return side;
    }

    public void setText(String text) {
        frontView.setText(text);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void enableFlipping() {
        flippingEnabled = true;
    }

    /**
     * Shows the front side at once.
     */
    public void showFront() {
        showSide(false, false);
    }

    /**
     * Shows the back side at once.
     */
    public void showBack() {
        showSide(true, false);
    }

    /**
     * Shows the view with its back (check mark) side, turning it around if flipping is enabled.
     */
    public void showSelected() {
        show();
        showSide(true, flippingEnabled);
    }

    /**
     * Shows the view with its front side, turning it around if flipping is enabled.
     */
    public void showUnselected() {
        show();
        showSide(false, flippingEnabled);
    }

    private void showSide(final boolean back, boolean animate) {
        animate().cancel();
        if (!animate || back == showingBack) {
            setRotationY(0);
            applySide(back);
            return;
        }

        // Turns to the edge, swaps the sides and turns the new side in from the other edge.
        animate().rotationY(90).setDuration(FLIP_HALF_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                applySide(back);
                setRotationY(-90);
                animate().rotationY(0).setDuration(FLIP_HALF_DURATION).withEndAction(null);
            }
        });
    }

    private void applySide(boolean back) {
        showingBack = back;
        frontView.setVisibility(back ? GONE : VISIBLE);
        backView.setVisibility(back ? VISIBLE : GONE);
    }
}
