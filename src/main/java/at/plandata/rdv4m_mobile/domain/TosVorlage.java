/*
 * Jackson-bound terms-of-use record holding the program, version, user, HTML text and the accepted
 * flag.
 */
package at.plandata.rdv4m_mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Terms of use of a program in one version (HTML text), and whether the user accepted them.
 */
public class TosVorlage
{
    @JsonProperty("programm")
    private String programm;
    @JsonProperty("version")
    private Integer version;
    @JsonProperty("user")
    private String user;
    @JsonProperty("text")
    private String text;
    /**
     * Primitive boolean, so a missing key reads as not accepted.
     */
    @JsonProperty("accepted")
    private boolean accepted;

    public TosVorlage() { }

    public String getProgramm() {
        return programm;
    }

    public String getText() {
        return text;
    }

    public String getUser() {
        return user;
    }

    public Integer getVersion() {
        return version;
    }

    public boolean isAccepted() {
        return accepted;
    }

    /**
     * Only programm, user and version have setters; text and accepted are set only by binding.
     */
    public void setProgramm(String programm) {
        this.programm = programm;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
