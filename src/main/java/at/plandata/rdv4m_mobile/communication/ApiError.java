package at.plandata.rdv4m_mobile.communication;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Error body the server sends with status 406: a short message and a longer description.
 */
public class ApiError
{
    @JsonProperty("message")
    private String message;
    @JsonProperty("description")
    private String description;

    public ApiError() { }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ApiError{message='" + message + "', description='" + description + "'}";
    }
}
