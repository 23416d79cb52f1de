/*
 * Jackson-mapped bull record that also acts as a read-only list row through ViewModel. tsuid
 * supplies the row id and name supplies the row title. The row has no icon and can never be
 * deleted.
 */
package at.plandata.rdv4m_mobile.domain;

import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Stier implements ViewModel {

    @JsonProperty(value = "hbnr")
    private String hbnr;

    @JsonProperty(value = "lnr")
    private String lnr;

    @JsonProperty(value = "name")
    private String name;

    @JsonProperty(value = "rasse")
    private String rasse;

    @JsonProperty(value = "tsuid")
    private Long tsuid;

    public Stier() {
    }

    public String getHbnr() {
        return hbnr;
    }

    public String getLnr() {
        return lnr;
    }

    public String getName() {
        return name;
    }

    public String getRasse() {
        return rasse;
    }

    public Long getTsuid() {
        return tsuid;
    }

    /**
     * Requires tsuid to be set, because a null tsuid throws NullPointerException here.
     * Long.hashCode folds the high and low 32 bits, so a tsuid of 42 gives the id 42.
     */
    @Override
    public int getViewId() {
        return tsuid.hashCode();
    }

    @Override
    public String getViewTitle() {
        return name;
    }

    public void setHbnr(String hbnr) {
        this.hbnr = hbnr;
    }

    public void setLnr(String lnr) {
        this.lnr = lnr;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRasse(String rasse) {
        this.rasse = rasse;
    }

    public void setTsuid(Long tsuid) {
        this.tsuid = tsuid;
    }

    /**
     * A null icon key and a fixed false from isDeletable make every bull row plain and permanent.
     */
    @Override
    public String getIconString() {
        return null;
    }

    @Override
    public boolean isDeletable() {
        return false;
    }
}
