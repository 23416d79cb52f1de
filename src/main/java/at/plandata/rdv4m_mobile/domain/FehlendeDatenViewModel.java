/*
 * Adapts a missing birth weight or birth course to the list ViewModel interface. typ picks which
 * public field getWert reads, and both the row id and the title come from that entry's animal.
 */
package at.plandata.rdv4m_mobile.domain;

import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;

/**
 * One row of the missing-data list. Only the member that matches typ is set.
 */
public class FehlendeDatenViewModel implements ViewModel
{
    public FehlenderWert.FehlenderWertTyp typ;
    public Geburtsgewicht geburtsgewicht;
    public Geburtsverlauf geburtsverlauf;

    public FehlendeDatenViewModel() { }

    private FehlenderWert getWert() {
        // Any typ other than Gewicht, null included, falls through to geburtsverlauf.
        return typ == FehlenderWert.FehlenderWertTyp.Gewicht ? geburtsgewicht : geburtsverlauf;
    }

    @Override
    public int getViewId() {
        FehlenderWert wert = getWert();
        TierParcel tier = wert != null ? wert.getTier() : null;
        // The id hashes typ and the animal's tsuid, e.g. "Gewicht/" followed by the tsuid; with no
        // entry or animal the text ends in "null", so such rows of one typ share an id.
        return (typ + "/" + (tier != null ? tier.getTsuid() : null)).hashCode();
    }

    @Override
    public String getViewTitle() {
        FehlenderWert wert = getWert();
        return wert != null && wert.getTier() != null ? wert.getTier().getTieridentifikation() : null;
    }

    @Override
    public String getIconString() {
        return null;
    }

    @Override
    public boolean isDeletable() {
        return false;
    }
}
