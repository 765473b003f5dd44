/*
 * Holds the shop's package list. Each ShopBean is Parcelable so one package, with its pictures and
 * the free packages given with it, can be passed to another screen. writeToParcel writes twelve
 * fields in a fixed order, and the Parcel constructor reads them back in that same order, with the
 * free packages last as a typed list of SubBean.
 */
package com.example.weijiaxiao.databean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The shop's packages (pay/productList); the price is in fen.
 */
public class ShopData extends BaseBean {

    private List<ShopBean> data;

    public List<ShopBean> getData() {
        return data;
    }

    public static class ShopBean implements Parcelable {

        private String id;
        private String name;
        private String content;
        private String desc;
        private String thumb;
        private String cover;
        /**
         * Three detail picture addresses, each in its own field, besides the thumbnail and cover.
         */
        private String image1;
        private String image2;
        private String image3;
        /**
         * In fen: 990 means 9.90 yuan.
         */
        private int price;
        private String unitname;
        private List<SubBean> sub;

        /**
         * The read order must match writeToParcel field for field. The single int, price, sits
         * between strings, so moving it shifts every later value.
         */
        protected ShopBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            content = in.readString();
            desc = in.readString();
            thumb = in.readString();
            cover = in.readString();
            image1 = in.readString();
            image2 = in.readString();
            image3 = in.readString();
            price = in.readInt();
            unitname = in.readString();
            // The free packages are rebuilt through SubBean.CREATOR, so SubBean's own read and
            // write orders must agree too.
            sub = in.createTypedArrayList(SubBean.CREATOR);
        }

        /**
         * Parcel uses CREATOR to rebuild a ShopBean through the Parcel constructor.
         */
        public static final Creator<ShopBean> CREATOR = new Creator<ShopBean>() {
            @Override
            public ShopBean createFromParcel(Parcel in) {
                return new ShopBean(in);
            }

            @Override
            public ShopBean[] newArray(int size) {
                return new ShopBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getDesc() {
            return desc;
        }

        public String getThumb() {
            return thumb;
        }

        public String getCover() {
            return cover;
        }

        public String getImage1() {
            return image1;
        }

        public String getImage2() {
            return image2;
        }

        public String getImage3() {
            return image3;
        }

        public int getPrice() {
            return price;
        }

        public String getUnitname() {
            return unitname;
        }

        public List<SubBean> getSub() {
            return sub;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(content);
            dest.writeString(desc);
            dest.writeString(thumb);
            dest.writeString(cover);
            dest.writeString(image1);
            dest.writeString(image2);
            dest.writeString(image3);
            dest.writeInt(price);
            dest.writeString(unitname);
            // Writes each SubBean with its own writeToParcel after all the scalar fields, matching
            // the list read last in the constructor.
            dest.writeTypedList(sub);
        }

        /**
         * A package given free with this one.
         */
        public static class SubBean implements Parcelable {

            private String name;
            private String thumb;

            /**
             * Reads the name and then the thumbnail, the order in which writeToParcel below writes
             * them.
             */
            protected SubBean(Parcel in) {
                name = in.readString();
                thumb = in.readString();
            }

            /**
             * Needed by createTypedArrayList in ShopBean to rebuild each free package.
             */
            public static final Creator<SubBean> CREATOR = new Creator<SubBean>() {
                @Override
                public SubBean createFromParcel(Parcel in) {
                    return new SubBean(in);
                }

                @Override
                public SubBean[] newArray(int size) {
                    return new SubBean[size];
                }
            };

            public String getName() {
                return name;
            }

            public String getThumb() {
                return thumb;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name);
                dest.writeString(thumb);
            }
        }
    }
}
