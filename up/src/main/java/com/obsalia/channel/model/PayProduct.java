/*
 * Holds one membership package parsed from a JSON object and carries it between Android components
 * as a Parcelable. The JSON constructor reads each key with the opt defaults, so absent keys give
 * empty strings, NaN for price, 0 for the ints and false for upgrade. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order, and CREATOR connects them for the
 * framework.
 */
package com.obsalia.channel.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A membership package of the product list (api/lt/productlist "list" entries, api/pay/highproduct):
 * id, name, price, type (1 month, 2 quarter, 4 year), the tip shown with it and its pictures.
 * upgrade marks the higher package offered to a member.
 */
public class PayProduct implements Parcelable {
    public String id;
    public String name;
    public double price;
    public int type;
    public String tip;
    public String tipText;
    public String tipImageUrl;
    public String imageUrl;
    public String focusImageUrl;
    public String iconUrl;
    public int imageWidth;
    public int imageHeight;
    public String backgroundUrl;
    public boolean upgrade;

    public PayProduct(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        price = json.optDouble("price");
        type = json.optInt("type");
        tip = json.optString("tip");
        // tip_text falls back to tip, so {"tip":"Save"} alone gives tipText "Save".
        tipText = json.optString("tip_text", tip);
        tipImageUrl = json.optString("tip_img");
        imageUrl = json.optString("img");
        focusImageUrl = json.optString("focus_img");
        // icon falls back to img, so a package with no separate icon shows its main picture.
        iconUrl = json.optString("icon", imageUrl);
        imageWidth = json.optInt("img_w");
        imageHeight = json.optInt("img_h");
        backgroundUrl = json.optString("bg");
        upgrade = json.optBoolean("upgrade");
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must go at the same position in
     * both, or every later field is read wrongly.
     */
    protected PayProduct(Parcel in) {
        id = in.readString();
        name = in.readString();
        price = in.readDouble();
        type = in.readInt();
        tip = in.readString();
        tipText = in.readString();
        tipImageUrl = in.readString();
        imageUrl = in.readString();
        focusImageUrl = in.readString();
        iconUrl = in.readString();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        backgroundUrl = in.readString();
        // upgrade is sent as an int: 1 reads as true, any other value as false.
        upgrade = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeDouble(price);
        dest.writeInt(type);
        dest.writeString(tip);
        dest.writeString(tipText);
        dest.writeString(tipImageUrl);
        dest.writeString(imageUrl);
        dest.writeString(focusImageUrl);
        dest.writeString(iconUrl);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeString(backgroundUrl);
        dest.writeInt(upgrade ? 1 : 0);
    }

    /**
     * No file descriptors are written, hence 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayProduct> CREATOR = new Creator<PayProduct>() {
        @Override
        public PayProduct createFromParcel(Parcel in) {
            return new PayProduct(in);
        }

        @Override
        public PayProduct[] newArray(int size) {
            return new PayProduct[size];
        }
    };
}
