package at.plandata.rdv4m_mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A group of observation types with its title and icon, offered as one action.
 */
public class BeobachtungGruppe
{
    @JsonProperty("title")
    private String title;
    @JsonProperty("icon")
    private String icon;
    @JsonProperty("typen")
    private List<BeobachtungTypParcel> typen;

    public BeobachtungGruppe() { }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public List<BeobachtungTypParcel> getTypen() {
        return typen;
    }
}
