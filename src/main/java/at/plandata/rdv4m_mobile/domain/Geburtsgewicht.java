package at.plandata.rdv4m_mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A calf whose birth weight is missing, or the weight entered for it.
 */
public class Geburtsgewicht extends FehlenderWert
{
    @JsonProperty("geburtsgewicht")
    private Integer geburtsgewicht;
    @JsonProperty("mutterTieridentifikation")
    private String mutterTieridentifikation;

    public Geburtsgewicht() { }

    public String getMutterTieridentifikation() {
        return mutterTieridentifikation;
    }

    public void setGeburtsgewicht(Integer geburtsgewicht) {
        this.geburtsgewicht = geburtsgewicht;
    }
}
