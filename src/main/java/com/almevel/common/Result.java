/*
 * Parcelable carrying a validity flag and a message, written as one byte (1 for true, 0 for false)
 * followed by the string; any reader must take them back in that order.
 */
package com.almevel.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.ParcelableCreator;

public class Result implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ParcelableCreator(12);
    public boolean valid;
    public String message;

    @Override
    public final int describeContents() { return 0; }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {

        parcel.writeByte((byte) (this.valid ? 1 : 0));

        parcel.writeString(this.message);

    }
}
