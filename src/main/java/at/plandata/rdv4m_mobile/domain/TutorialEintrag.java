/*
 * Jackson-bound help entry shown as a list row through ViewModel. title becomes the row title and
 * icon the icon string, and rows cannot be deleted.
 */
package at.plandata.rdv4m_mobile.domain;

import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A help entry: a web page (type "w") or a video, with title, description and icon.
 */
public class TutorialEintrag implements ViewModel
{
    @JsonProperty("title")
    private String title;
    @JsonProperty("description")
    private String description;
    /**
     * getUrl hands this url out unchanged for opening the page or video.
     */
    @JsonProperty("url")
    private String url;
    @JsonProperty("type")
    private String type;
    @JsonProperty("icon")
    private String icon;

    public TutorialEintrag() { }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int getViewId() {
        // The id combines title and url, so entries differ in id when either part differs; a null
        // title gives "null|" followed by the url.
        return (title + "|" + url).hashCode();
    }

    @Override
    public String getViewTitle() {
        return title;
    }

    @Override
    public String getIconString() {
        return icon;
    }

    @Override
    public boolean isDeletable() {
        return false;
    }
}
