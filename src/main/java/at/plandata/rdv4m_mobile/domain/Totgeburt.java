/*
 * Write-only bean for a stillborn-calf report: callers fill it through the setters, and Jackson
 * serializes the annotated fields, since there are no getters.
 */
package at.plandata.rdv4m_mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * Report of a stillborn calf; rasse, verlauf and verbleib are codeset codes.
 */
public class Totgeburt
{
    @JsonProperty("ohrmarke")
    private String ohrmarke;
    /**
     * How this Date appears on the wire depends on the ObjectMapper that writes it, not on this
     * class.
     */
    @JsonProperty("geburtsdatum")
    private Date geburtsdatum;
    @JsonProperty("rasse")
    private String rasse;
    /**
     * geschlecht is a plain string and is not checked against any codeset here.
     */
    @JsonProperty("geschlecht")
    private String geschlecht;
    @JsonProperty("verlauf")
    private String verlauf;
    @JsonProperty("verbleib")
    private String verbleib;

    public Totgeburt() { }

    public void setGeburtsdatum(Date geburtsdatum) {
        this.geburtsdatum = geburtsdatum;
    }

    public void setGeschlecht(String geschlecht) {
        this.geschlecht = geschlecht;
    }

    public void setOhrmarke(String ohrmarke) {
        this.ohrmarke = ohrmarke;
    }

    public void setRasse(String rasse) {
        this.rasse = rasse;
    }

    public void setVerbleib(String verbleib) {
        this.verbleib = verbleib;
    }

    public void setVerlauf(String verlauf) {
        this.verlauf = verlauf;
    }
}
