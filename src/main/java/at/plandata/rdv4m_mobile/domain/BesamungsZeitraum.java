package at.plandata.rdv4m_mobile.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import org.joda.time.LocalDate;

/**
 * An insemination by a bull over a period (Zeitraumbedecker): the Besamung data plus the number of
 * days from belegungsDatum to the end of the period.
 */
public class BesamungsZeitraum extends Besamung
{
    @JsonProperty("besamungsZeitraum")
    private Integer besamungsZeitraum;

    public BesamungsZeitraum() { }

    public Integer getBesamungsZeitraum() {
        return besamungsZeitraum;
    }

    public void setBesamungsZeitraum(int besamungsZeitraum) {
        this.besamungsZeitraum = besamungsZeitraum;
    }

    /**
     * Last day of the period: belegungsDatum plus besamungsZeitraum days, null if either is missing.
     */
    public Date getDateBis() {
        if (getBelegungsDatum() == null || besamungsZeitraum == null) {
            return null;
        }
        return LocalDate.fromDateFields(getBelegungsDatum()).plusDays(besamungsZeitraum).toDate();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(this.besamungsZeitraum);
    }

    protected BesamungsZeitraum(Parcel in) {
        super(in);
        this.besamungsZeitraum = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<BesamungsZeitraum> CREATOR = new Parcelable.Creator<BesamungsZeitraum>()
    {
        public BesamungsZeitraum createFromParcel(Parcel source) {
            return new BesamungsZeitraum(source);
        }

        public BesamungsZeitraum[] newArray(int size) {
            return new BesamungsZeitraum[size];
        }
    };
}
