// Stands in for the GPS platform's statistics and fault web methods, computed from the stored
// "positions" (a device's track points, local time), "fuelRecords" (litres used and their cost),
// "carStatus" (the device's last engine readings) and "faults": a trip is a run of points less
// than 20 minutes apart, its distance the great-circle sum of its legs; a day's distance is its
// trips' distances, a month's total the sum of its days (each to 0.01 km) and its daily average
// the total over the days of the month. An unknown device answers state 2002, a bad month 1002.
package stubserver.gps;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

final class StatisticsMethods {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int TRIP_GAP_MINUTES = 20;
    private static final int PAGE_SIZE = 10;

    private StatisticsMethods() {
    }

    static void register(GpsPlatform p) {
        p.on("GetMonthAvgDistanceList", a -> month(p, a, (m, r) -> {
            r.add("arr", daily(m, "distance", day -> km(trips(points(p, a, day)))));
            double total = sum(r.getAsJsonArray("arr"), "distance");
            r.addProperty("monthTotalDistance", f(total));
            r.addProperty("dayAvgDistance", f(total / m.lengthOfMonth()));
        }));
        p.on("GetMonthFuelLvList", a -> month(p, a, (m, r) -> {
            r.add("arr", daily(m, "fuelLv", day -> fuel(p, a, day, "liters")));
            double total = sum(r.getAsJsonArray("arr"), "fuelLv");
            r.addProperty("monthTotalDistance", f(total));
            r.addProperty("dayAvgDistance", f(total / m.lengthOfMonth()));
            r.addProperty("monthFuelCosts", f(fuel(p, a, m.toString(), "cost")));
        }));
        p.on("GetMonthAvgFuelList", a -> month(p, a, (m, r) -> {
            r.add("arr", daily(m, "fuelLv", day -> per100(fuel(p, a, day, "liters"), km(trips(points(p, a, day))))));
            r.addProperty("monthAvgFuel", f(per100(fuel(p, a, m.toString(), "liters"), km(trips(points(p, a, m.toString()))))));
        }));
        p.on("GetMonthStatis", a -> month(p, a, (m, r) -> {
            List<List<JsonObject>> trips = trips(points(p, a, m.toString()));
            double km = km(trips), hours = hours(trips);
            r.addProperty("totalDistance", f(km));
            r.addProperty("totalTime", f(hours));
            r.addProperty("avgSpeed", f(hours == 0 ? 0 : km / hours));
            r.addProperty("monthFuelLv", f(fuel(p, a, m.toString(), "liters")));
            r.addProperty("monthFuelCosts", f(fuel(p, a, m.toString(), "cost")));
        }));
        p.on("GetDriving", a -> {
            if (unknown(p, a)) {
                return DetailMethods.state(2002).toString();
            }
            List<List<JsonObject>> trips = trips(points(p, a, a.get("Day")));
            JsonObject r = DetailMethods.state(0);
            JsonArray arr = new JsonArray();
            for (List<JsonObject> trip : trips) {
                JsonObject t = new JsonObject();
                t.add("beginDate", trip.get(0).get("time"));
                t.add("endDate", trip.get(trip.size() - 1).get("time"));
                t.addProperty("distance", f(km(List.of(trip))));
                t.addProperty("form", place(trip.get(0)));
                t.addProperty("to", place(trip.get(trip.size() - 1)));
                arr.add(t);
            }
            double liters = fuel(p, a, a.get("Day"), "liters");
            r.addProperty("dayFuelLv", f(liters));
            r.addProperty("drivingDistance", f(km(trips)));
            r.addProperty("avgFuel", f(per100(liters, km(trips))));
            r.add("arr", arr);
            return r.toString();
        });
        p.on("GetLastCarStatus", a -> {
            JsonObject engine = p.find("carStatus", "deviceID", a.get("DeviceID"));
            List<JsonObject> all = points(p, a, "");
            if (unknown(p, a) || engine == null || all.isEmpty()) {
                return DetailMethods.state(unknown(p, a) ? 2002 : 1001).toString();
            }
            List<List<JsonObject>> trips = trips(all);
            JsonObject last = all.get(all.size() - 1);
            JsonObject status = new JsonObject();
            status.add("deviceUtcTime", last.get("time"));
            status.addProperty("vss", last.get("speed").getAsString());
            for (String key : new String[]{"rpm", "ect", "vpwr", "loading", "fuelLv"}) {
                status.add(key, engine.get(key));
            }
            status.addProperty("runTime", f(hours(trips)));
            status.addProperty("fuel", f(fuel(p, a, "", "liters")));
            status.addProperty("distance", f(km(trips)));
            JsonObject r = DetailMethods.state(0);
            r.addProperty("FaultCount", String.valueOf(faults(p, a).size()));
            r.addProperty("carStatus", status.toString());
            return r.toString();
        });
        p.on("GetFaultList", a -> {
            if (unknown(p, a)) {
                return DetailMethods.state(2002).toString();
            }
            List<JsonObject> faults = faults(p, a);
            faults.sort((x, y) -> y.get("time").getAsString().compareTo(x.get("time").getAsString()));
            int size = Integer.parseInt(a.get("PageSize"));
            size = size > 0 ? size : PAGE_SIZE;
            int from = (Integer.parseInt(a.get("PageIndex")) - 1) * size;
            JsonArray arr = new JsonArray();
            for (int i = Math.max(from, 0); i < Math.min(from + size, faults.size()); i++) {
                JsonObject o = new JsonObject();
                o.add("id", faults.get(i).get("id"));
                o.add("deviceUtcTime", faults.get(i).get("time"));
                o.add("faultCode", faults.get(i).get("faultCode"));
                o.add("faultDetail", faults.get(i).get("faultDetail"));
                arr.add(o);
            }
            JsonObject r = DetailMethods.state(0);
            r.add("arr", arr);
            return r.toString();
        });
    }

    private interface MonthReply {
        void fill(YearMonth month, JsonObject reply);
    }

    private static String month(GpsPlatform p, Map<String, String> a, MonthReply reply) {
        if (unknown(p, a)) {
            return DetailMethods.state(2002).toString();
        }
        YearMonth month;
        try {
            month = YearMonth.parse(a.get("Month"));
        } catch (RuntimeException e) {
            return DetailMethods.state(1002).toString();
        }
        JsonObject r = DetailMethods.state(0);
        reply.fill(month, r);
        return r.toString();
    }

    private static boolean unknown(GpsPlatform p, Map<String, String> a) {
        return p.find("devices", "id", a.get("DeviceID")) == null;
    }

    /** One entry a day of the month, its value under key. */
    private static JsonArray daily(YearMonth month, String key, Function<String, Double> value) {
        JsonArray arr = new JsonArray();
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
            JsonObject o = new JsonObject();
            o.addProperty(key, f(value.apply(month.atDay(d).toString())));
            arr.add(o);
        }
        return arr;
    }

    private static double sum(JsonArray arr, String key) {
        double total = 0;
        for (JsonElement e : arr) {
            total += e.getAsJsonObject().get(key).getAsDouble();
        }
        return total;
    }

    /** The device's stored points whose time starts with the given day or month, in time order. */
    private static List<JsonObject> points(GpsPlatform p, Map<String, String> a, String period) {
        List<JsonObject> list = of(p, "positions", a, period);
        list.sort((x, y) -> x.get("time").getAsString().compareTo(y.get("time").getAsString()));
        return list;
    }

    private static List<JsonObject> faults(GpsPlatform p, Map<String, String> a) {
        return of(p, "faults", a, "");
    }

    private static List<JsonObject> of(GpsPlatform p, String collection, Map<String, String> a, String period) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : p.state().getAsJsonArray(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("deviceID").getAsString().equals(a.get("DeviceID")) && o.get("time").getAsString().startsWith(period)) {
                list.add(o);
            }
        }
        return list;
    }

    private static double fuel(GpsPlatform p, Map<String, String> a, String period, String key) {
        double total = 0;
        for (JsonObject o : of(p, "fuelRecords", a, period)) {
            total += o.get(key).getAsDouble();
        }
        return total;
    }

    /** Runs of points less than TRIP_GAP_MINUTES apart that cover some distance. */
    private static List<List<JsonObject>> trips(List<JsonObject> points) {
        List<List<JsonObject>> trips = new ArrayList<>();
        List<JsonObject> trip = new ArrayList<>();
        for (JsonObject point : points) {
            if (!trip.isEmpty() && minutes(trip.get(trip.size() - 1), point) >= TRIP_GAP_MINUTES) {
                trips.add(trip);
                trip = new ArrayList<>();
            }
            trip.add(point);
        }
        trips.add(trip);
        trips.removeIf(t -> km(List.of(t)) == 0);
        return trips;
    }

    private static double km(List<List<JsonObject>> trips) {
        double km = 0;
        for (List<JsonObject> trip : trips) {
            for (int i = 1; i < trip.size(); i++) {
                km += haversine(trip.get(i - 1), trip.get(i));
            }
        }
        return Math.round(km * 100) / 100.0;
    }

    private static double hours(List<List<JsonObject>> trips) {
        double minutes = 0;
        for (List<JsonObject> trip : trips) {
            minutes += minutes(trip.get(0), trip.get(trip.size() - 1));
        }
        return minutes / 60;
    }

    private static long minutes(JsonObject from, JsonObject to) {
        return Duration.between(LocalDateTime.parse(from.get("time").getAsString(), TIME),
                LocalDateTime.parse(to.get("time").getAsString(), TIME)).toMinutes();
    }

    private static double haversine(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("latitude").getAsDouble()), lat2 = Math.toRadians(b.get("latitude").getAsDouble());
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.get("longitude").getAsDouble() - a.get("longitude").getAsDouble());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static double per100(double liters, double km) {
        return km == 0 ? 0 : liters / km * 100;
    }

    private static String place(JsonObject point) {
        return point.get("latitude").getAsString() + "," + point.get("longitude").getAsString();
    }

    private static String f(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
