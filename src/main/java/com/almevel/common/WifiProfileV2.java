/*
 * Extends WifiProfile's parcel format with a CA certificate data string and a domain string, both
 * stored in the profile's EapSettings. Reading and writing handle the base values first and these
 * two last.
 */
package com.almevel.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.ParcelableCreator;

import wifi.WifiNetworkProfile;

public class WifiProfileV2 extends WifiProfile implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ParcelableCreator(14);

    public WifiProfileV2(Parcel parcel) {
        super(parcel);

        // The two extra strings follow the base fields, in the order writeToParcel writes them.
        this.security.credentials.caCertificateData = parcel.readString();
        this.security.credentials.domain = parcel.readString();
    }

    @Override
    public final int describeContents() { return 0; }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);

        WifiNetworkProfile wifiNetworkProfile = this.security;

        // Writing after super keeps these two strings at the end, where the constructor reads
        // them.
        parcel.writeString(wifiNetworkProfile.credentials.caCertificateData);
        parcel.writeString(wifiNetworkProfile.credentials.domain);
    }
}
