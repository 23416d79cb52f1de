/*
 * Wires HitDashboardFragment into the AndroidAnnotations runtime. onCreate fills the preferences,
 * animations, column count, arguments and shared singletons, including hitBean, while this
 * instance's view notifier is installed. onViewCreated then binds the views and calls
 * updateToolbar, which starts the data chain. The class also inflates the HIT menu, routes the
 * home and logout items, keeps per-instance beans in a map, and offers a builder that packs title,
 * subtitle and tier into the arguments Bundle.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.HitBean_;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.util.Validator_;
import at.plandata.rdv4m_mobile.view.util.SnackbarHelper_;
import at.plandata.rdv4m_mobile.view.util.TintManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HitDashboardFragment_ extends HitDashboardFragment implements BeanHolder, HasViews,
		OnViewChangedListener {

	private View rootView;

	/**
	 * Collects the listener registered in initComponents and fires it once the view exists.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private final Map<Class<?>, Object> injectedBeans = new HashMap<>();

	public HitDashboardFragment_() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier is swapped in so that registerOnViewChangedListener inside initComponents
		// attaches to this instance, and the previous notifier is put back afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate so the fields and arguments are already set when the base
		// class's onCreate runs.
		initComponents(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Falls back to the dashboard layout when the base class yields no view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the view references lets the old view hierarchy be released while the fragment
		// instance lives on; code running later must not rely on these fields.
		rootView = null;
		recyclerView = null;
		cardView = null;
		iconView = null;
		titleView = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires onViewChanged only after rootView is stored, so the lookups by id can find the
		// views.
		onViewChangedNotifier_.notifyViewChanged((HasViews) this);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView or after onDestroyView instead of failing.
		if (rootView == null) {
			return null;
		}
		return (T) rootView.findViewById(id);
	}

	private void initComponents(Bundle savedInstanceState) {
		Resources resources_ = this.getActivity().getResources();
		prefs = new Prefs_(getActivity());
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		showAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_in_from_right);
		hideAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_out_to_right);
		// Number of dashboard grid columns, taken from an integer resource.
		spanCount = resources_.getInteger(R.integer.dashboard_colWidth);
		// Reads the title, subtitle and tier before the base lifecycle continues; a missing key
		// leaves that field unchanged.
		loadArguments();
		app = RdvMobileApplication_.getInstance();
		restClient = RestClientImpl_.getInstance_(getActivity());
		validator = Validator_.getInstance(getActivity());
		tintManager = TintManager_.getInstance(getActivity());
		fabricHelper = FabricHelper_.getInstance(getActivity());
		snackbarHelper = SnackbarHelper_.getInstance(getActivity());
		hitBean = HitBean_.getInstance(getActivity());
		// Without this call, onCreateOptionsMenu would not be invoked, and the logout item would
		// never be stored.
		setHasOptionsMenu(true);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		recyclerView = hasViews.internalFindViewById(R.id.rv);
		cardView = hasViews.internalFindViewById(R.id.card_bottom);
		iconView = hasViews.internalFindViewById(R.id.card_icon);
		titleView = hasViews.internalFindViewById(R.id.tv_card_text);
		// The banner card may be absent from the layout; when it is present, tapping it hides the
		// banner.
		if (cardView != null) {
			cardView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					HitDashboardFragment_.this.hideBanner();
				}
			});
		}
		// Called after every view binding, so each new view restarts the config fetch chain.
		updateToolbar();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_hit, menu);
		// Stores the logout item so that the config result can make it visible later.
		setupLogoutIcon(menu.findItem(R.id.action_hit_logout));
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar's up button is handled like a back press.
				return handleBackPress();
			case R.id.action_hit_logout:
				showLogoutDialog();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getBean(Class<T> key) {
		// Returns null for any class that was never stored with putBean.
		return (T) injectedBeans.get(key);
	}

	@Override
	public <T> void putBean(Class<T> key, T value) {
		injectedBeans.put(key, value);
	}

	/**
	 * Typical use: builder().withTier(t).withTitle(s).build() gives an instance whose arguments
	 * carry those values.
	 */
	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	private void loadArguments() {
		Bundle args_ = getArguments();
		if (args_ != null) {
			if (args_.containsKey("title")) {
				title = args_.getString("title");
			}
			if (args_.containsKey("subtitle")) {
				subtitle = args_.getString("subtitle");
			}
			if (args_.containsKey("tier")) {
				tier = args_.getParcelable("tier");
			}
		}
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, HitDashboardFragment> {

		@Override
		public HitDashboardFragment build() {
			// Builds this subclass, so the wiring above runs even though the declared return type
			// is HitDashboardFragment.
			HitDashboardFragment_ fragment_ = new HitDashboardFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}

		public FragmentBuilder_ withTitle(String title) {
			args.putString("title", title);
			return this;
		}

		public FragmentBuilder_ withSubtitle(String subtitle) {
			args.putString("subtitle", subtitle);
			return this;
		}

		public FragmentBuilder_ withTier(TierParcel tier) {
			args.putParcelable("tier", tier);
			return this;
		}
	}
}
