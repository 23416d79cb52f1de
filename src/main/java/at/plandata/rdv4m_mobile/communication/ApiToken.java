package at.plandata.rdv4m_mobile.communication;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Access token the server issues on login; sent as Bearer token with every later request.
 */
public class ApiToken
{
    @JsonProperty("token")
    private String token;

    public ApiToken() { }

    public String getToken() {
        return token;
    }
}
