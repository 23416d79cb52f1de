/*
 * Builds an expandable info list with an entry for the app, one for the legal notice, and one for
 * software libraries that is filled from a raw resource and appended later. afterViews sets up the
 * RecyclerView and adapter. buildItems returns the first two items and passes the third to
 * loadLibraries, which reaches addLibraryItems to fill it and add it to the adapter. The text
 * fields are supplied from resources before the view exists.
 */
package at.plandata.rdv4m_mobile.fragment;

import androidx.recyclerview.widget.RecyclerView;

import at.plandata.android.commons.util.LibraryUtils;
import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.fragment.base.BaseFragment;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.InfoAdapter;

import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class InfoFragment extends BaseFragment {
	/**
	 * Bound once the view exists and used only by setupRecyclerView.
	 */
	RecyclerView recyclerView;

	String impressumHeader;
	CharSequence appInfo;
	CharSequence contentInfo;
	CharSequence designInfo;

	private InfoAdapter adapter;

	/**
	 * Entry point once the views are bound.
	 */
	void afterViews() {
		setupRecyclerView();
	}

	void loadLibraries(final InfoAdapter.InfoItem item) {
		addLibraryItems(LibraryUtils.readLibraries(activity, R.raw.libs), item);
	}

	private void setupRecyclerView() {
		// buildItems starts loadLibraries before adapter is assigned; addLibraryItems reads
		// adapter, so it has to run after this statement completes.
		adapter = new InfoAdapter(buildItems(), this);
		// Expanding one entry collapses the others and scrolls to the opened one.
		adapter.setAutoCollapseOnExpand(true).setAutoScrollOnExpand(true);
		recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(activity));
		recyclerView.addItemDecoration(new FlexibleItemDecoration(activity));
	}

	void addLibraryItems(List<LibraryUtils.Library> libs, InfoAdapter.InfoItem item) {
		for (LibraryUtils.Library lib : libs) {
			StringBuilder content = new StringBuilder();
			// Each part is added only when non-blank. Example: author "A", a blank license and
			// software URL "u" give "Autor: A<br>{fa-globe baseline}\t<a
			// href="u">Software</a>\t\t".
			if (StringUtils.isNotBlank(lib.getAuthor())) {
				content.append("Autor: ").append(lib.getAuthor()).append("<br>");
			}
			if (StringUtils.isNotBlank(lib.getLicense())) {
				content.append("Lizenz: ").append(lib.getLicense()).append("<br>");
			}
			if (StringUtils.isNotBlank(lib.getSoftwareUrl()) || StringUtils.isNotBlank(lib.getDeveloperUrl())) {
				content.append("{fa-globe baseline}\t");
				if (StringUtils.isNotBlank(lib.getSoftwareUrl())) {
					content.append("<a href=\"").append(lib.getSoftwareUrl()).append("\">Software</a>\t\t");
				}
				if (StringUtils.isNotBlank(lib.getDeveloperUrl())) {
					content.append("<a href=\"").append(lib.getDeveloperUrl()).append("\">Entwickler</a>");
				}
			}
			// The title is the name plus the version; a null version becomes empty, which leaves a
			// trailing space.
			item.addSubItem(new InfoAdapter.InfoSubItem(lib.getName() + " " + StringUtils.nullToEmpty(lib.getVersion()),
					content.toString()));
		}
		// Appended after the two items passed to the constructor, so the library entry comes last.
		adapter.addItem(item);
	}

	private List<InfoAdapter.InfoItem> buildItems() {
		List<InfoAdapter.InfoItem> items = new ArrayList<>();

		InfoAdapter.InfoItem appItem = new InfoAdapter.InfoItem(R.mipmap.ic_launcher_foreground,
				getString(R.string.app_name), "Version 3.3.0-AT release", null);
		appItem.addSubItem(new InfoAdapter.InfoSubItem("Über " + getString(R.string.app_name), appInfo));
		appItem.addSubItem(new InfoAdapter.InfoSubItem(null, getString(R.string.info_app_rate, "com.example.rdv4m.mobile.at")));
		items.add(appItem);

		InfoAdapter.InfoItem impressum = new InfoAdapter.InfoItem(R.drawable.lkv, "Impressum", impressumHeader, null);
		impressum.addSubItem(new InfoAdapter.InfoSubItem("Für den Inhalt:", contentInfo));
		// The design text is optional; when it is empty, that sub-item is left out.
		if (StringUtils.isNotEmpty(designInfo)) {
			impressum.addSubItem(new InfoAdapter.InfoSubItem("Für die Gestaltung:", designInfo));
		}
		items.add(impressum);

		// the library item is added to the adapter once its entries have been loaded
		InfoAdapter.InfoItem libItem = new InfoAdapter.InfoItem(R.drawable.ic_libs, "Softwarebibliotheken",
				"Verwendete Softwarebibliotheken und deren Metadaten", null);
		// libItem is not put into items, so the returned list holds only the app and legal-notice
		// entries.
		loadLibraries(libItem);
		return items;
	}

	@Override
	protected int getLayoutRes() {
		return 0;
	}
}
