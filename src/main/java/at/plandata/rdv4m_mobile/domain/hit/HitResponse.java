package at.plandata.rdv4m_mobile.domain.hit;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Answer of the HIT database to a login or report: overall status, its messages, and whether a
 * report may be sent again with force.
 */
public class HitResponse
{
    @JsonProperty("validLogin")
    private boolean validLogin;
    @JsonProperty("statuscode")
    private int statuscode;
    @JsonProperty("allowForce")
    private boolean allowForce;
    @JsonProperty("fehlerlist")
    private List<HitFehler> fehlerlist;

    public HitResponse() { }

    public List<HitFehler> getFehlerlist() {
        return fehlerlist;
    }

    public int getStatuscode() {
        return statuscode;
    }

    public boolean isAllowForce() {
        return allowForce;
    }

    public boolean isValidLogin() {
        return validLogin;
    }
}
