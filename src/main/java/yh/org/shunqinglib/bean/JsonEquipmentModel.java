/*
 * Maps the terminal profile reply. datas holds EquipmentModel records, each with a serial, a name,
 * the last latitude, longitude and time, its location periods in reports and its do-not-disturb
 * periods in disturbs.
 */
package yh.org.shunqinglib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The device platform's terminal profile (/interface/terminal_profile): one record per serial
 * asked for, with the device's last position and its location and do-not-disturb periods.
 */
public class JsonEquipmentModel {

    /**
     * May be null; the screens check for null and empty before taking the first record.
     */
    private List<EquipmentModel> datas;

    public List<EquipmentModel> getDatas() {
        return datas;
    }

    /**
     * Serializable so JbSzActivity can receive it as an Intent extra; the period types in its
     * lists are Serializable too.
     */
    public static class EquipmentModel implements Serializable {
        private String sn;
        private String name;
        private double lat;
        private double lng;
        private String time;
        private List<JsonDwSdModel.DwSdModel> reports;
        private List<JsonMdrSdModel.MdrSdModel> disturbs;

        public String getSn() {
            return sn;
        }

        public String getName() {
            return name;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public String getTime() {
            return time;
        }

        public List<JsonDwSdModel.DwSdModel> getReports() {
            return reports;
        }

        public List<JsonMdrSdModel.MdrSdModel> getDisturbs() {
            return disturbs;
        }
    }
}
