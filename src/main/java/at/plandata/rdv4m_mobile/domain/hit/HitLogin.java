/*
 * Login data that Jackson writes as bnr15, pinAlphaNum and mitbenutzernummer. HitMeldung embeds
 * one under the key "login", so every report built from it sends these values.
 */
package at.plandata.rdv4m_mobile.domain.hit;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class HitLogin {
    @JsonProperty
    private String bnr15;

    @JsonProperty
    private String pinAlphaNum;

    /**
     * Left out of the JSON while null, so a login that never calls setMitbenutzernummer sends only
     * bnr15 and pinAlphaNum.
     */
    @JsonProperty
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private Long mitbenutzernummer;

    public HitLogin() {
    }

    /**
     * Leaves mitbenutzernummer null.
     */
    public HitLogin(String bnr15, String pinAlphaNum) {
        this.bnr15 = bnr15;
        this.pinAlphaNum = pinAlphaNum;
    }

    public String getBnr15() {
        return bnr15;
    }

    public void setMitbenutzernummer(Long mitbenutzernummer) {
        this.mitbenutzernummer = mitbenutzernummer;
    }

    @Override
    public String toString() {
        return "HitLogin{" +
                "bnr15=" + bnr15 +
                ", pinAlphaNum=" + pinAlphaNum +
                ", mitbenutzernummer=" + mitbenutzernummer +
                '}';
    }
}
