package at.plandata.rdv4m_mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A genetic feature of an animal: its label and an explaining text.
 */
public class GenetischeBesonderheit
{
    @JsonProperty("bezeichnung")
    private String bezeichnung;
    @JsonProperty("text")
    private String text;

    public GenetischeBesonderheit() { }

    public String getBezeichnung() {
        return bezeichnung;
    }

    public String getText() {
        return text;
    }
}
