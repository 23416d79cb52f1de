package at.plandata.rdv4m_mobile.fragment.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m_mobile.RdvMobileApplication;
import at.plandata.rdv4m_mobile.activity.MainActivity;
import at.plandata.rdv4m_mobile.communication.RestClient;
import at.plandata.rdv4m_mobile.util.FabricHelper;
import at.plandata.rdv4m_mobile.util.Logger;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.util.Validator;
import at.plandata.rdv4m_mobile.view.util.SnackbarHelper;
import at.plandata.rdv4m_mobile.view.util.TintManager;

/**
 * Base for all screens. It applies the module tint chosen by getLayoutRes, keeps the shared
 * toolbar in sync, and routes back key presses to onBackPressed.
 */
public abstract class BaseFragment extends Fragment implements MainActivity.OrientationChangeListener
{
    protected final String logTag = getClass().getSimpleName();

    protected RdvMobileApplication app;

    protected Prefs_ prefs;

    protected RestClient restClient;

    protected Validator validator;

    protected TintManager tintManager;

    protected FabricHelper fabricHelper;

    protected SnackbarHelper snackbarHelper;

    protected MainActivity activity;

    protected String title;
    protected String subtitle;

    protected boolean isToolbarVisible()
    {
        return true;
    }

    /**
     * Only a fragment visible to the user writes to the shared toolbar, so hidden pages do not
     * overwrite it. With no toolbar, nothing changes.
     */
    private void updateToolbar()
    {
        if (getUserVisibleHint())
        {
            Toolbar toolbar = activity.getToolbar();

            if(toolbar == null)
            {
                return;
            }

            // Toolbar visibility
            toolbar.setVisibility(isToolbarVisible() ? View.VISIBLE : View.GONE);

            // Title
            toolbar.setTitle(title);

            // Subtitle
            toolbar.setSubtitle(StringUtils.nullToEmpty(subtitle));
        }
    }

    protected void setToolbarSubtitle(String subtitle)
    {
        Toolbar toolbar = activity.getToolbar();
        
        if(toolbar == null)
        {
            return;
        }
        
        toolbar.setSubtitle(subtitle);
    }

    /**
     * Subclasses override this or onBackPressed. Returning true means the press was handled.
     */
    protected boolean handleBackPress()
    {
        // default implementation
        // handle back pressing on fragment level and return true, if handled
        return onBackPressed();
    }

    protected boolean onBackPressed()
    {
        // by default, only log the back press
        fabricHelper.logBack();
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Logger.logInfo(logTag, ">>> onCreate()");

        // The cast fails if the host is not a MainActivity.
        activity = (MainActivity) getActivity();

        tintManager.setModule(getLayoutRes());

        tintManager.applyTint();

        if (activity != null && activity.getProgressOverlay() != null)
        {
            activity.getProgressOverlay().setTintManager(tintManager);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        Logger.logInfo(logTag, ">>> onResume()");

        fabricHelper.logEntering(BaseFragment.this);

        // apply the color scheme of this module
        tintManager.setModule(getLayoutRes());
        // The tint is applied again on every resume, not only in onCreate.
        tintManager.applyTint();

        // Each resume makes this fragment the activity's orientation listener.
        activity.setOrientationChangeListener(this);

        // update toolbar each time the fragment is resumed
        updateToolbar();

        View v = getView();

        if (v != null)
        {
            // The view takes focus so its key listener gets the back key. Only ACTION_UP is
            // handled, so one press triggers onBackPressed once.
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            v.setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    return event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && onBackPressed();
                }
            });
        }

        super.onResume();
    }

    /**
     * No-op by default. Subclasses override this to react to orientation changes.
     */
    @Override
    public void onOrientationChanged(int orientation)
    {

    }

    protected abstract int getLayoutRes();
}
