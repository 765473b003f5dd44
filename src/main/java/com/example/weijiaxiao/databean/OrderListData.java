/*
 * Holds the reply listing one student's orders: a state, its message and the orders. Each
 * OrderBean is Parcelable so one order can be handed to another screen; writeToParcel and the
 * Parcel constructor move the nine fields in one fixed order.
 */
package com.example.weijiaxiao.databean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A parent's orders for one student (pay/payHistory); fee is in fen, paystatus 0 unpaid, 1 paid,
 * 2 failed.
 */
public class OrderListData extends BaseBean {

    private int state;
    private String state_msg;
    private List<OrderBean> data;

    public int getState() {
        return state;
    }

    public String getState_msg() {
        return state_msg;
    }

    public List<OrderBean> getData() {
        return data;
    }

    public static class OrderBean implements Parcelable {

        private int id;
        private String productid;
        private String name;
        private String content;
        private String thumb;
        private int fee;
        private String unitname;
        private String outtradeno;
        private int paystatus;

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a
         * field means changing both, or every later value lands in the wrong field.
         */
        protected OrderBean(Parcel in) {
            id = in.readInt();
            productid = in.readString();
            name = in.readString();
            content = in.readString();
            thumb = in.readString();
            // fee is in fen, so 2500 read here means 25.00 yuan.
            fee = in.readInt();
            unitname = in.readString();
            outtradeno = in.readString();
            // paystatus is 0 unpaid, 1 paid, 2 failed; the value is carried as read, with no
            // check.
            paystatus = in.readInt();
        }

        /**
         * CREATOR is what Parcel looks up to rebuild an OrderBean from its bytes.
         */
        public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
            @Override
            public OrderBean createFromParcel(Parcel in) {
                return new OrderBean(in);
            }

            @Override
            public OrderBean[] newArray(int size) {
                return new OrderBean[size];
            }
        };

        public int getId() {
            return id;
        }

        public String getProductid() {
            return productid;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getThumb() {
            return thumb;
        }

        public int getFee() {
            return fee;
        }

        public String getUnitname() {
            return unitname;
        }

        public String getOuttradeno() {
            return outtradeno;
        }

        public int getPaystatus() {
            return paystatus;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same order as the Parcel constructor: ints and strings interleave, so a swap here
            // would read a string where an int is expected.
            dest.writeInt(id);
            dest.writeString(productid);
            dest.writeString(name);
            dest.writeString(content);
            dest.writeString(thumb);
            dest.writeInt(fee);
            dest.writeString(unitname);
            dest.writeString(outtradeno);
            dest.writeInt(paystatus);
        }
    }
}
