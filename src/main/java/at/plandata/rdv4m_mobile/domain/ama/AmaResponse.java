/*
 * Holds a message, a title and three Integer counts read from JSON by Jackson, and moves them
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the fields in the same order: errorMsg, erfassungsfehler, plausifehler, erfasst, then title. A
 * Parcel is read back strictly in sequence, so any change to one side must be mirrored in the
 * other.
 */
package at.plandata.rdv4m_mobile.domain.ama;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AmaResponse implements Parcelable {
    @JsonProperty
    private String errorMsg;

    @JsonProperty
    private Integer erfassungsfehler;

    @JsonProperty
    private Integer plausifehler;

    @JsonProperty
    private Integer erfasst;

    @JsonProperty
    private String title;

    /**
     * Declaring the Parcel constructor removes Java's implicit default constructor, so this empty
     * one is needed to create instances without a Parcel, as Jackson does.
     */
    public AmaResponse() {}

    public Integer getErfassungsfehler() {
        return erfassungsfehler;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Integer getPlausifehler() {
        return plausifehler;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "AmaResponse{" +
            "errorMsg='" + errorMsg + '\'' +
            ", erfassungsfehler=" + erfassungsfehler +
            ", plausifehler=" + plausifehler +
            ", erfasst=" + erfasst +
            ", title='" + title + '\'' +
            '}';
    }

    //---------------------------------------------------------------------------------------------
    // Parcelable
    //---------------------------------------------------------------------------------------------
    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.errorMsg);
        // A Parcel has no null int, so each Integer is preceded by a flag byte: null writes only
        // 0, while 3 writes 1 and then the int 3.
        if (this.erfassungsfehler == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.erfassungsfehler);
        }
        if (this.plausifehler == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.plausifehler);
        }
        if (this.erfasst == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.erfasst);
        }
        dest.writeString(this.title);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. A flag byte of 0 restores null and reads no
     * int; any other byte reads the int that follows.
     */
    protected AmaResponse(Parcel in) {
        this.errorMsg = in.readString();
        if (in.readByte() == 0) {
            this.erfassungsfehler = null;
        } else {
            this.erfassungsfehler = in.readInt();
        }
        if (in.readByte() == 0) {
            this.plausifehler = null;
        } else {
            this.plausifehler = in.readInt();
        }
        if (in.readByte() == 0) {
            this.erfasst = null;
        } else {
            this.erfasst = in.readInt();
        }
        this.title = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; newArray only
     * allocates an empty typed array.
     */
    public static final Parcelable.Creator<AmaResponse> CREATOR = new Parcelable.Creator<AmaResponse>() {
        @Override
        public AmaResponse createFromParcel(Parcel source) {
            return new AmaResponse(source);
        }

        @Override
        public AmaResponse[] newArray(int size) {
            return new AmaResponse[size];
        }
    };
}
