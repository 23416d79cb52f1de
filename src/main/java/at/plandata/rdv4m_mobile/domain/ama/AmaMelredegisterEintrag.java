/*
 * Holds one entry read from JSON and presents it as a ViewModel whose id and title both come from
 * meldenummer. The other fields have getters only, while meldenummer is read only through
 * getViewId and getViewTitle.
 */
package at.plandata.rdv4m_mobile.domain.ama;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class AmaMelredegisterEintrag implements ViewModel {
    @JsonProperty
    private String art;

    @JsonProperty
    private Date bewegungsdatum;

    @JsonProperty
    private String lom;

    @JsonProperty
    private Date meldedatum;

    @JsonProperty
    private Integer meldenummer;

    @JsonProperty
    private String zusatzinfo;

    public String getArt() {
        return art;
    }

    public Date getBewegungsdatum() {
        return bewegungsdatum;
    }

    public String getLom() {
        return lom;
    }

    public Date getMeldedatum() {
        return meldedatum;
    }

    /**
     * The id is the hash of meldenummer, or the current time when meldenummer is null, followed by
     * the output of StringUtils.nullToEmpty(lom). Without a meldenummer, the value changes between calls.
     */
    @Override
    public int getViewId() {
        StringBuilder builder = new StringBuilder();
        if (meldenummer != null)
            builder.append(meldenummer);
        else
            builder.append((new Date()).getTime());

        // No separator sits between the two parts, so meldenummer 1 with lom "23" and meldenummer
        // 12 with lom "3" both build "123" and get the same id.
        builder.append(StringUtils.nullToEmpty(lom));

        return builder.toString().hashCode();
    }

    @Override
    public String getViewTitle() {
        // A null meldenummer yields an empty title rather than the text "null".
        return (meldenummer != null) ? String.valueOf(meldenummer) : "";
    }

    public String getZusatzinfo() {
        return zusatzinfo;
    }

    @Override
    public String getIconString() {
        return null;
    }

    @Override
    public boolean isDeletable() {
        return false;
    }
}
