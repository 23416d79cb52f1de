/*
 * Jackson-mapped bull suggestion shown as a list row. The optibull string serves as both row id
 * and title, and every row carries the same fixed icon key and cannot be deleted.
 */
package at.plandata.rdv4m_mobile.domain;

import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;

import com.fasterxml.jackson.annotation.JsonProperty;

public class StierVorschlag implements ViewModel {

    @JsonProperty(value = "optibull")
    private String optibull;

    @JsonProperty(value = "tsuid")
    private Long tsuid;

    public StierVorschlag() {
    }

    public String getOptibull() {
        return optibull;
    }

    public Long getTsuid() {
        return tsuid;
    }

    /**
     * Requires optibull to be non-null, or String.hashCode is called on null and throws. Two
     * suggestions with equal optibull text get the same row id, whatever their tsuid.
     */
    @Override
    public int getViewId() {
        return optibull.hashCode();
    }

    @Override
    public String getViewTitle() {
        return optibull;
    }

    public void setOptibull(String optibull) {
        this.optibull = optibull;
    }

    public void setTsuid(Long tsuid) {
        this.tsuid = tsuid;
    }

    @Override
    public String getIconString() {
        return "{rdv-optibull}";
    }

    @Override
    public boolean isDeletable() {
        return false;
    }
}
