/*
 * Carries the product being paid for between the payment screens as a Parcelable. It is built
 * empty and filled through the setters, then written by writeToParcel and rebuilt through CREATOR
 * by the Parcel constructor, which reads the five fields in the same order.
 */
package com.example.weijiaxiao.databean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The product being paid for, as the payment screens show it.
 */
public class PayOrderBean implements Parcelable {

    private String name;
    private String content;
    private String imageUrl;
    /**
     * The price is text here, shown as set, unlike the integer fen prices of the shop and order
     * beans.
     */
    private String price;
    private int payType;

    public PayOrderBean() {
    }

    protected PayOrderBean(Parcel in) {
        name = in.readString();
        content = in.readString();
        imageUrl = in.readString();
        price = in.readString();
        // payType is read last because it is written last; the order must match writeToParcel.
        payType = in.readInt();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(content);
        dest.writeString(imageUrl);
        dest.writeString(price);
        dest.writeInt(payType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayOrderBean> CREATOR = new Creator<PayOrderBean>() {
        @Override
        public PayOrderBean createFromParcel(Parcel in) {
            return new PayOrderBean(in);
        }

        @Override
        public PayOrderBean[] newArray(int size) {
            return new PayOrderBean[size];
        }
    };
}
