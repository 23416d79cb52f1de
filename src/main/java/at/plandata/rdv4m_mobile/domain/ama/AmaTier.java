package at.plandata.rdv4m_mobile.domain.ama;

import at.plandata.android.commons.util.StringUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class AmaTier {
    @JsonProperty
    private String lom;

    @JsonProperty
    private Date geburtsdatum;

    @JsonProperty
    private String hauptrasse;

    @JsonProperty
    private String geschlecht;

    @JsonProperty
    private String name;

    /**
     * Builds a one-line summary. Name and sex are each added with a trailing space when
     * StringUtils.isNotEmpty holds, and hauptrasse is added last when StringUtils.isNotBlank holds.
     */
    public String getInfoText() {
        StringBuilder builder = new StringBuilder();

        if (StringUtils.isNotEmpty(name)) {
            builder.append(name);
            builder.append(" ");
        }

        if (StringUtils.isNotEmpty(geschlecht)) {
            // Only "w", in any case, gives the venus token. Every other value gives mars.
            builder.append(geschlecht.equalsIgnoreCase("w") ? "{fa-venus}" : "{fa-mars}");
            builder.append(" ");
        }

        if (StringUtils.isNotBlank(hauptrasse)) {
            builder.append(hauptrasse);
        }

        return builder.toString();
    }

    public String getLom() {
        return lom;
    }

    public String getName() {
        return name;
    }
}
