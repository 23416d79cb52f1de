package at.plandata.rdv4m_mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * A diagnosis of an animal on a date; the diagnosis is a code with its label.
 */
public class DiagnoseTier
{
    @JsonProperty("tier")
    private TierParcel tier;
    @JsonProperty("datum")
    private Date datum;
    @JsonProperty("diagnose")
    private BeobachtungWertParcel diagnose;

    public DiagnoseTier() { }

    public Date getDatum() {
        return datum;
    }

    public BeobachtungWertParcel getDiagnose() {
        return diagnose;
    }

    public TierParcel getTier() {
        return tier;
    }
}
