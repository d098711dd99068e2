package android.support.v4.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.almevel.common.Result;
import com.almevel.common.WifiProfile;
import com.almevel.common.WifiProfileV2;

/**
 * One creator for the shared parcelables, chosen by the int given: 12 Result, 13 WifiProfile,
 * 14 WifiProfileV2.
 */
public final class ParcelableCreator implements Parcelable.Creator {
    public final int type;

    public ParcelableCreator(int type) {
        this.type = type;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Both methods must map a type to the same class, so the arrays match the objects made.
        switch (type) {
            case 12:
                // Read in the order Result.writeToParcel writes: the flag byte, then the message.
                Result result = new Result();
                // Any non-zero byte reads as valid.
                result.valid = (parcel.readByte() != 0);
                result.message = parcel.readString();
                return result;
            case 13:
                return new WifiProfile(parcel);
            // Any type other than 12 or 13 is read as WifiProfileV2.
            default:
                return new WifiProfileV2(parcel);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (type) {
            case 12:
                // Entries start null; the caller fills them.
                return new Result[size];
            case 13:
                return new WifiProfile[size];
            default:
                return new WifiProfileV2[size];
        }
    }
}
