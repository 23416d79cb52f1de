/*
 * Groups an lfbis number with a user name and pin, and treats two logins as equal when their lfbis
 * values are equal.
 */
package at.plandata.rdv4m_mobile.domain.ama;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AmaLogin {
    private Long lfbis;

    /**
     * Sent and read under the JSON keys "name" and "pin" rather than the field names.
     */
    @JsonProperty("name")
    private String amaUsername;

    @JsonProperty("pin")
    private String amaPassword;

    public AmaLogin(Long lfbis, String amaUsername, String amaPassword) {
        this.lfbis = lfbis;
        this.amaUsername = amaUsername;
        this.amaPassword = amaPassword;
    }

    @Override
    public boolean equals(Object o) {
        // Credentials are ignored, so two logins with the same lfbis but different pins are equal.
        return (o == this) ? true
            : ((o instanceof AmaLogin) && this.lfbis.equals(((AmaLogin) o).getLfbis()));
    }

    @Override
    public int hashCode() {
        // Hashes lfbis alone to match equals; a null lfbis hashes to 0.
        return (lfbis != null) ? lfbis.hashCode() : 0;
    }

    public String getAmaPassword() {
        return amaPassword;
    }

    public String getAmaUsername() {
        return amaUsername;
    }

    public Long getLfbis() {
        return lfbis;
    }
}
