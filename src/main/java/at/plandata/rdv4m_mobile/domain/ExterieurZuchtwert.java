/*
 * Jackson-bound label with one exterior breeding value.
 */
package at.plandata.rdv4m_mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One exterior breeding value with its label.
 */
public class ExterieurZuchtwert
{
    @JsonProperty("bezeichnung")
    private String bezeichnung;
    /**
     * Float rather than float, so a missing value stays null instead of 0.
     */
    @JsonProperty("zuchtwert")
    private Float zuchtwert;

    public ExterieurZuchtwert() { }

    public String getBezeichnung() {
        return bezeichnung;
    }

    public Float getZuchtwert() {
        return zuchtwert;
    }
}
