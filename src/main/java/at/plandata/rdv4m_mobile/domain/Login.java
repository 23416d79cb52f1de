/*
 * Holds the credentials for a login request that is sent as JSON. The username is written as is,
 * while the plain password stays in a transient field and leaves the object only through
 * getEncodedPassword.
 */
package at.plandata.rdv4m_mobile.domain;

import at.plandata.rdv4m_mobile.util.AuthUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Login {
    @JsonProperty(value = "username")
    private String username;
    private transient String password;

    public Login() {
    }

    /**
     * The JSON "password" value comes from this getter, so it holds the result of AuthUtils.md5
     * applied to the stored password rather than the password itself.
     */
    @JsonProperty(value = "password")
    public String getEncodedPassword() {
        return AuthUtils.md5(this.password);
    }

    public String getUsername() {
        return username;
    }

    public Login(String username, String password, Long mitgliedsnummer) {
        this(username, password);
    }

    public Login(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
