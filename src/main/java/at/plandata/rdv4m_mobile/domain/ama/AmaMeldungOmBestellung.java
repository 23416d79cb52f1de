/*
 * Holds verlustmenge and tierOhrmarke with its prefix, set through setters and written by Jackson
 * from the annotated fields.
 */
package at.plandata.rdv4m_mobile.domain.ama;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AmaMeldungOmBestellung extends AmaMeldung {
    /**
     * The bare annotation makes the key verlustmenge; as an Integer it stays null when never set.
     */
    @JsonProperty
    private Integer verlustmenge;

    @JsonProperty("tierLom")
    private String tierOhrmarke;

    @JsonProperty("tierLomPrefix")
    private String tierOhrmarkePrefix;

    public void setTierOhrmarke(String tierOhrmarke) {
        this.tierOhrmarke = tierOhrmarke;
    }

    public void setTierOhrmarkePrefix(String tierOhrmarkePrefix) {
        this.tierOhrmarkePrefix = tierOhrmarkePrefix;
    }

    public void setVerlustmenge(Integer verlustmenge) {
        this.verlustmenge = verlustmenge;
    }
}
