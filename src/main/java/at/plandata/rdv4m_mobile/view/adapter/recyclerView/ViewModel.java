package at.plandata.rdv4m_mobile.view.adapter.recyclerView;

/**
 * A model that a list row can show: a stable id, a title, an optional icon and whether the row
 * offers deleting.
 */
public interface ViewModel {

    int getViewId();

    String getViewTitle();

    String getIconString();

    boolean isDeletable();
}
