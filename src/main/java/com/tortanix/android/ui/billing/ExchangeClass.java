/*
 * Holds two integer codes, two names and an amount, and implements Parcelable so that an instance
 * can be written to a Parcel and rebuilt from one.
 */
package com.tortanix.android.ui.billing;

import android.os.Parcel;
import android.os.Parcelable;

//Bean Class
public class ExchangeClass implements Parcelable {
    public int exchangeId;
    public String exchangeName;
    public int instruCode;
    public String instruName;
    /**
     * amount is not written to the Parcel, so an instance rebuilt by CREATOR has amount 0.
     */
    public int amount;

    ExchangeClass(int exchangeId, String exchangeName, int instruCode, String instruName) {
        this.exchangeId = exchangeId;
        this.exchangeName = exchangeName;
        this.instruCode = instruCode;
        this.instruName = instruName;
    }

    /**
     * Reads fields in the same order that writeToParcel writes them (int, string, int, string), so
     * the two must change together.
     */
    protected ExchangeClass(Parcel in) {
        exchangeId = in.readInt();
        exchangeName = in.readString();
        instruCode = in.readInt();
        instruName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(exchangeId);
        dest.writeString(exchangeName);
        dest.writeInt(instruCode);
        dest.writeString(instruName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExchangeClass> CREATOR = new Creator<ExchangeClass>() {
        @Override
        public ExchangeClass createFromParcel(Parcel in) {
            return new ExchangeClass(in);
        }

        @Override
        public ExchangeClass[] newArray(int size) {
            return new ExchangeClass[size];
        }
    };
}
