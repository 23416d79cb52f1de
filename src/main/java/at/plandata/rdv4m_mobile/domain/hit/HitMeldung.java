/*
 * Shared JSON body for all report types: the HitLogin under "login", selectedBnr15 under "bnr15",
 * lfbis and force. Subclasses add their own keys, and each one takes the login through the
 * constructor. force is a primitive, so it is false unless setForce is called.
 */
package at.plandata.rdv4m_mobile.domain.hit;

import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class HitMeldung {
    @JsonProperty(value = "login")
    private HitLogin login;

    /**
     * Named selectedBnr15 in Java but written under the key "bnr15".
     */
    @JsonProperty(value = "bnr15")
    private Long selectedBnr15;

    @JsonProperty(value = "lfbis")
    private Long lfbis;

    @JsonProperty(value = "force")
    private boolean force;

    public HitMeldung(HitLogin login) {
        this.login = login;
    }

    public void setLfbis(Long lfbis) {
        this.lfbis = lfbis;
    }

    public void setSelectedBnr15(Long selectedBnr15) {
        this.selectedBnr15 = selectedBnr15;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
