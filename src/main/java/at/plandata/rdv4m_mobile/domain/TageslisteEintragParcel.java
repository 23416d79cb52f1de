/*
 * Single entry of a day list. It is filled from JSON, shown as a list row through ViewModel, and
 * passed between Android components as a Parcelable. An entry may or may not point to an animal,
 * and the icon key depends on which. writeToParcel and the protected Parcel constructor must keep
 * the same field order: tier, then identifikation, then text.
 */
package at.plandata.rdv4m_mobile.domain;

import android.os.Parcel;
import android.os.Parcelable;

import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TageslisteEintragParcel implements Parcelable, ViewModel {

    /**
     * Android uses this factory to rebuild entries and arrays of entries from a Parcel, through
     * the protected constructor.
     */
    public static final Parcelable.Creator<TageslisteEintragParcel> CREATOR = new Parcelable.Creator<TageslisteEintragParcel>() {

        @Override
        public TageslisteEintragParcel createFromParcel(Parcel in) {
            return new TageslisteEintragParcel(in);
        }

        @Override
        public TageslisteEintragParcel[] newArray(int size) {
            return new TageslisteEintragParcel[size];
        }

    };

    @JsonProperty(value = "tier")
    private TierParcel tier;

    @JsonProperty(value = "identifikation")
    private String identifikation;

    @JsonProperty(value = "text")
    private String text;

    public TageslisteEintragParcel() {
    }

    /**
     * Chooses the first icon key when the entry refers to an animal and the second when tier is
     * null.
     */
    @Override
    public String getIconString() {
        return tier != null ? "{rdv-kuh}" : "{rdv-scheune}";
    }

    public String getIdentifikation() {
        return identifikation;
    }

    public String getText() {
        return text;
    }

    public TierParcel getTier() {
        return tier;
    }

    /**
     * Null parts turn into "null" during concatenation. For example, identifikation "A1" with text
     * null hashes "A1null", and entries with equal identifikation and text share an id.
     */
    @Override
    public int getViewId() {
        return (identifikation + text).hashCode();
    }

    @Override
    public String getViewTitle() {
        return identifikation;
    }

    public void setIdentifikation(String identifikation) {
        this.identifikation = identifikation;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTier(TierParcel tier) {
        this.tier = tier;
    }

    // Parcelable ====================================================================================

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isDeletable() {
        return false;
    }

    /**
     * The nested TierParcel is written with its own writeToParcel. writeParcelable also handles a
     * null tier, which createFromParcel reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(tier, flags);
        dest.writeString(identifikation);
        dest.writeString(text);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. TierParcel's class loader is
     * needed to find the CREATOR of the nested object.
     */
    protected TageslisteEintragParcel(Parcel in) {
        tier = in.readParcelable(TierParcel.class.getClassLoader());
        identifikation = in.readString();
        text = in.readString();
    }
}
