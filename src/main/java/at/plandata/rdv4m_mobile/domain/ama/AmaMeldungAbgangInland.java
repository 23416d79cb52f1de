/*
 * Holds abgangsdatum and tierOhrmarke with its prefix, filled through setters only; with no
 * getters, Jackson writes the annotated fields under their keys, tierOhrmarke as tierLom.
 */
package at.plandata.rdv4m_mobile.domain.ama;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class AmaMeldungAbgangInland extends AmaMeldung{
    @JsonProperty("abgangsdatum")
    private Date abgangsdatum;

    @JsonProperty("tierLom")
    private String tierOhrmarke;

    @JsonProperty("tierLomPrefix")
    private String tierOhrmarkePrefix;

    public void setAbgangsdatum(Date abgangsdatum) {
        this.abgangsdatum = abgangsdatum;
    }

    public void setTierOhrmarke(String tierOhrmarke) {
        this.tierOhrmarke = tierOhrmarke;
    }

    public void setTierOhrmarkePrefix(String tierOhrmarkePrefix) {
        this.tierOhrmarkePrefix = tierOhrmarkePrefix;
    }
}
