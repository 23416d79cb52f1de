package at.plandata.rdv4m_mobile.domain.hit;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One message of a HIT answer; statuscode 0 success, 1 hint, 2 question, 3 and 4 error.
 */
public class HitFehler
{
    @JsonProperty("statuscode")
    private int statuscode;
    @JsonProperty("fehlermeldung")
    private String fehlermeldung;

    public HitFehler() { }

    public String getFehlermeldung() {
        return fehlermeldung;
    }

    public int getStatuscode() {
        return statuscode;
    }
}
