/*
 * Wires InfoFragment into the AndroidAnnotations runtime. onCreate reads the legal-notice and app
 * texts from resources, turning the HTML strings into styled text, and also the title arguments
 * and shared singletons. onViewCreated then binds the RecyclerView and calls afterViews. Library
 * loading is moved to a background thread and its result back to the UI thread, so the raw
 * resource is read off the main thread while the adapter is touched only on the main thread. A
 * builder packs title and subtitle into the arguments.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import at.plandata.android.commons.util.LibraryUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.util.Validator_;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.InfoAdapter;
import at.plandata.rdv4m_mobile.view.util.SnackbarHelper_;
import at.plandata.rdv4m_mobile.view.util.TintManager_;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InfoFragment_ extends InfoFragment implements BeanHolder, HasViews, OnViewChangedListener {

	private View rootView;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private final Map<Class<?>, Object> injectedBeans = new HashMap<>();

	public InfoFragment_() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier is swapped in so that the listener registered in initComponents attaches to
		// this instance, and the previous one is restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		initComponents(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			// Falls back to the info layout when the base class yields no view.
			rootView = inflater.inflate(R.layout.fragment_info, container, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		rootView = null;
		// Only one view is bound in this class, so it is the only one cleared.
		recyclerView = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.notifyViewChanged((HasViews) this);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		if (rootView == null) {
			return null;
		}
		return (T) rootView.findViewById(id);
	}

	private void initComponents(Bundle savedInstanceState) {
		Resources resources_ = this.getActivity().getResources();
		prefs = new Prefs_(getActivity());
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		impressumHeader = resources_.getString(R.string.info_impressum_inhalt_header);
		// Html.fromHtml turns the markup strings into styled CharSequences, while the legal-notice
		// header stays a plain String.
		appInfo = Html.fromHtml(resources_.getString(R.string.info_app));
		contentInfo = Html.fromHtml(resources_.getString(R.string.info_impressum_inhalt));
		designInfo = Html.fromHtml(resources_.getString(R.string.info_impressum_gestaltung));
		loadArguments();
		app = RdvMobileApplication_.getInstance();
		restClient = RestClientImpl_.getInstance_(getActivity());
		validator = Validator_.getInstance(getActivity());
		tintManager = TintManager_.getInstance(getActivity());
		fabricHelper = FabricHelper_.getInstance(getActivity());
		snackbarHelper = SnackbarHelper_.getInstance(getActivity());
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
		// afterViews runs only after the lookup, so setupRecyclerView sees the bound recyclerView.
		afterViews();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				return handleBackPress();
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
		}
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, InfoFragment> {

		@Override
		public InfoFragment build() {
			// Builds this subclass so the wiring and thread hand-offs apply even though the
			// declared type is InfoFragment.
			InfoFragment_ fragment_ = new InfoFragment_();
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
	}

	// runs on the UI thread
	@Override
	void addLibraryItems(final List<LibraryUtils.Library> libs, final InfoAdapter.InfoItem item) {
		// Posts the parent's work to the main thread with no delay and returns at once. Because it
		// is posted, the adapter is used only after setupRecyclerView has assigned it.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				InfoFragment_.super.addLibraryItems(libs, item);
			}
		}, 0L);
	}

	// runs in the background
	@Override
	void loadLibraries(final InfoAdapter.InfoItem item) {
		// Runs the parent's loadLibraries, including the raw resource read, on a worker thread;
		// its call to addLibraryItems lands in the override above.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

			@Override
			public void execute() {
				try {
					InfoFragment_.super.loadLibraries(item);
				} catch (Throwable exception) {
					// A failure is passed to the default uncaught-exception handler rather than
					// lost on the worker thread; if it happens before addLibraryItems is reached,
					// the library entry is not added.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
				}
			}
		});
	}
}
