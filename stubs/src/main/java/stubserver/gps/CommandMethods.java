// Stands in for the GPS platform's device-command web methods: reads of a device's settings
// (GetDeviceSetting, GetDeviceSettingALL, GetDeviceCommandBy306D, GetDeviceCommandByNewAll) answer
// from its entry in "settings"; sends (SendDeviceCommand, SendDeviceCommandBy306D, ParamSet, Relay,
// Reset, SenSorSet, ClassDaySet, GpsClassDaySet, the family-number and moving-alarm methods) store
// what they set there and return a command id, and GetResponse returns the device's reply to that
// command. An unknown device answers "DeviceID无效", a device with status 0 or 4 "设备不在线!".
package stubserver.gps;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class CommandMethods {

    static final String DONE = "设置成功";
    private static final String[] SETTING_INTS = {"GPSTimer", "LBSTimer", "TimingSet", "ShutdownSet", "TinkleSet",
            "SelectTinkle", "SOSAlarm", "SOSAlarmMode"};
    private static final String[] REMINDERS = {"ChangeCard", "LowPower", "BlindZone", "PowerOn", "PowerOff"};

    private CommandMethods() {
    }

    static void register(GpsPlatform p) {
        p.on("GetResponse", a -> {
            JsonObject c = p.find("commands", "id", a.get("CommandID"));
            return c == null ? "" : c.get("reply").getAsString();
        });
        p.on("GetDeviceSetting", a -> {
            JsonObject s = settings(p, a.get("DeviceID"));
            JsonObject r = new JsonObject();
            r.addProperty("state", 10000);
            r.addProperty("deviceID", Integer.parseInt(a.get("DeviceID")));
            for (String k : REMINDERS) {
                r.addProperty(k, str(s, k).startsWith("ON") ? 1 : 0);
            }
            for (String k : SETTING_INTS) {
                r.addProperty(k, s.has(k) ? s.get(k).getAsInt() : 0);
            }
            return r.toString();
        });
        p.on("GetDeviceSettingALL", a -> {
            JsonObject s = settings(p, a.get("DeviceID"));
            JsonObject r = new JsonObject();
            r.addProperty("state", 10000);
            for (String k : REMINDERS) {
                r.addProperty(k, str(s, k));
            }
            return r.toString();
        });
        p.on("GetDeviceCommandBy306D", a -> value(str(settings(p, a.get("deviceID")), "cmd" + a.get("Type"))));
        p.on("GetDeviceCommandByNewAll", a -> value(str(settings(p, a.get("deviceID")), "new" + a.get("Type"))));
        p.on("SendDeviceCommandBy306D", a -> command(p, a.get("deviceID"), s -> {
            String type = a.get("Type"), value = a.get("paramer");
            if ("120".equals(type)) {
                JsonObject device = p.find("devices", "id", a.get("deviceID"));
                String[] pass = value.split(",", -1);
                if (pass.length != 2 || !pass[0].equals(device.get("password").getAsString())) {
                    return "ERROR:109";
                }
                device.addProperty("password", pass[1]);
                value = "";
            }
            s.addProperty("cmd" + type, value);
            return DONE;
        }));
        p.on("SendDeviceCommand", a -> command(p, a.get("deviceID"), s -> send(s, Integer.parseInt(a.get("Type")),
                a.get("Param1"), a.get("Param2"), a.get("Param3"))));
        p.on("Relay", a -> command(p, a.get("deviceID"), s -> {
            s.addProperty("Relay", a.get("val"));
            return "1".equals(a.get("val")) ? "断油电成功" : "恢复油电成功";
        }));
        p.on("Reset", a -> command(p, a.get("deviceID"), s -> "重启成功"));
        p.on("SenSorSet", a -> command(p, a.get("deviceID"), s -> {
            s.addProperty("SenSor", a.get("value"));
            return DONE;
        }));
        p.on("ParamSet", a -> command(p, a.get("deviceID"), s -> "SENSOR:" + str(s, "SenSor") + ";RELAY:" + str(s, "Relay")
                + ";GPS:" + str(s, "GPSTimer") + ";LBS:" + str(s, "LBSTimer")));
        p.on("ClassDaySet", a -> command(p, a.get("deviceID"), s -> {
            JsonObject week = week(s, a);
            week.addProperty("status", Integer.parseInt(a.get("ClassStatus")));
            s.add("stealth", week);
            return DONE;
        }));
        p.on("GpsClassDaySet", a -> command(p, a.get("deviceID"), s -> {
            JsonObject week = week(s, a);
            week.addProperty("status", s.has("gpsWork") ? s.getAsJsonObject("gpsWork").get("status").getAsInt() : 1);
            s.add("gpsWork", week);
            return DONE;
        }));
        p.on("ChangeDevicePassword", a -> {
            JsonObject device = p.find("devices", "id", a.get("DeviceID"));
            boolean ok = device != null && device.get("password").getAsString().equals(a.get("OldPass"));
            if (ok) {
                device.addProperty("password", a.get("NewPass"));
            }
            JsonObject r = new JsonObject();
            r.addProperty("state", ok ? 0 : 2002);
            return r.toString();
        });
        p.on("FamilyNumberSet", a -> command(p, a.get("deviceID"), s -> {
            s.addProperty("familyNumbers", a.get("Number1") + "," + a.get("Number2"));
            return DONE;
        }));
        p.on("FamilyNumberDelete", a -> command(p, a.get("deviceID"), s -> {
            String[] n = (str(s, "familyNumbers") + ",").split(",", -1);
            s.addProperty("familyNumbers", (n[0].equals(a.get("Number1")) ? "" : n[0]) + "," + (n[1].equals(a.get("Number2")) ? "" : n[1]));
            return "删除成功";
        }));
        p.on("FamilyNumberQuery", a -> command(p, a.get("deviceID"), s -> s.has("familyNumbers") ? str(s, "familyNumbers") : ","));
        p.on("MovingSet", a -> command(p, a.get("deviceID"), s -> {
            s.addProperty("moving", a.get("A") + "," + a.get("R") + "," + a.get("M"));
            return DONE;
        }));
        p.on("MovingSetOFF", a -> command(p, a.get("deviceID"), s -> {
            s.addProperty("moving", "OFF," + (s.has("moving") ? str(s, "moving").replaceFirst("^[^,]*,", "") : ",0"));
            return DONE;
        }));
        p.on("MovingQuery", a -> command(p, a.get("deviceID"), s -> s.has("moving") ? str(s, "moving") : "OFF,,0"));
    }

    /** SendDeviceCommand: what each command type sets; the device's reply. */
    private static String send(JsonObject s, int type, String p1, String p2, String p3) {
        switch (type) {
            case 1: return put(s, "TimingSet", p1);
            case 2: return put(s, "ShutdownSet", p1);
            case 3:
                s.addProperty("message", p1);
                return DONE;
            case 4: case 5: case 6: case 7: case 8:
                s.addProperty(REMINDERS[type - 4], ("1".equals(p1) ? "ON," : "OFF,") + p2);
                return DONE;
            case 9: return put(s, "SelectTinkle", p1);
            case 10: return (s.has("gpsWork") ? s.get("gpsWork") : week(s, null)).toString();
            case 11: return (s.has("stealth") ? s.get("stealth") : week(s, null)).toString();
            case 13:
                put(s, "LBSTimer", p1);
                return put(s, "GPSTimer", p2);
            case 14:
                s.addProperty("new53", p1 + "," + p2 + "," + p3);
                return DONE;
            case 15: return put(s, "GPSTimer", p1);
            case 16: return put(s, "LBSTimer", p1);
            case 17: return put(s, "TinkleSet", p1);
            case 19:
                put(s, "SOSAlarm", p1);
                return put(s, "SOSAlarmMode", p2);
            case 20:
                s.addProperty("new85", p1 + "," + p2);
                return DONE;
            case 27: case 40: case 41:
                s.addProperty("new" + (type == 27 ? 102 : type + 90), p1);
                return DONE;
            case 38:
                s.addProperty("new124", p1 + "," + p2);
                return DONE;
            case 39:
                s.addProperty("new129", p1 + "," + p2 + "," + p3);
                return DONE;
            case 42: case 43:
                s.addProperty("new46", type == 42 ? "1,0" : "0,1");
                return DONE;
            default:
                s.addProperty("send" + type, p1 + "," + p2 + "," + p3);
                return DONE;
        }
    }

    interface Action {
        String apply(JsonObject settings);
    }

    /** Checks the device, applies the command to its settings and stores the reply under a new command id. */
    static String command(GpsPlatform p, String deviceID, Action action) {
        JsonObject device = p.find("devices", "id", deviceID);
        if (device == null) {
            return "DeviceID无效";
        }
        int status = device.get("status").getAsInt();
        if (status == 0 || status == 4) {
            return "设备不在线!";
        }
        JsonArray commands = array(p.state(), "commands");
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(50001 + commands.size()));
        c.addProperty("deviceID", deviceID);
        c.addProperty("reply", action.apply(settings(p, deviceID)));
        commands.add(c);
        return c.get("id").getAsString();
    }

    static JsonObject settings(GpsPlatform p, String deviceID) {
        JsonObject s = p.find("settings", "deviceID", deviceID);
        if (s == null) {
            s = new JsonObject();
            s.addProperty("deviceID", Integer.parseInt(deviceID));
            array(p.state(), "settings").add(s);
        }
        return s;
    }

    /** The 24 periods Param1..Param24 (none set when a is null) as WorkS1..8, SaturdayS1..8, SunDayS1..8. */
    private static JsonObject week(JsonObject s, Map<String, String> a) {
        JsonObject w = new JsonObject();
        w.addProperty("ParamID", 1);
        w.add("deviceID", s.get("deviceID"));
        w.addProperty("commandType", 1);
        w.addProperty("status", 0);
        String[] days = {"WorkS", "SaturdayS", "SunDayS"};
        for (int i = 0; i < 24; i++) {
            w.addProperty(days[i / 8] + (i % 8 + 1), a == null ? "" : a.get("Param" + (i + 1)));
        }
        return w;
    }

    private static String put(JsonObject s, String key, String number) {
        s.addProperty(key, Integer.parseInt(number));
        return DONE;
    }

    private static String value(String v) {
        JsonObject r = new JsonObject();
        r.addProperty("state", 100);
        r.addProperty("value", v);
        return r.toString();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null ? "" : e.getAsString();
    }

    private static JsonArray array(JsonObject state, String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }
}
