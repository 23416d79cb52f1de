/*
 * Holds verendungsdatum and tierOhrmarke with its prefix, set through setters; Jackson writes them
 * under the keys verendungsdatum, tierLom and tierLomPrefix.
 */
package at.plandata.rdv4m_mobile.domain.ama;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class AmaMeldungVerendung extends AmaMeldung {
    @JsonProperty("verendungsdatum")
    private Date verendungsdatum;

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

    public void setVerendungsdatum(Date verendungsdatum) {
        this.verendungsdatum = verendungsdatum;
    }
}
