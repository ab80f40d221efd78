/*
 * Replies hold only part of the real One Call 3.0 body: there is no minutely block, alerts,
 * feels_like, pressure, dew point, uvi or wind anywhere.
 */
package openweather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the OpenWeatherMap One Call 3.0 server, for tests and runs (not app code).
 * A local HTTP server (JDK com.sun.net.httpserver) that answers GET /data/3.0/onecall?lat=&lon=
 * with weather computed from the position and the request time: sun times from the solar
 * declination, temperature from latitude, season and hour, clouds/rain/snow from a hash of place
 * and hour. Any appid is accepted; a missing or unreadable lat/lon gives 400 like the real
 * service. Point the app at it with OpenWeatherConfig.baseUrl = server.baseUrl().
 */
public class OneCallServer {
    private final HttpServer server;

    private OneCallServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public static OneCallServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/data/3.0/onecall", OneCallServer::handle);
        server.start();
        return new OneCallServer(server);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        // Only lat and lon are read; units, exclude and lang are ignored, so temperatures are
        // always °C, while the real service defaults to kelvin unless units=metric is sent.
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        int code;
        String body;
        try {
            double lat = Double.parseDouble(params.get("lat"));
            double lon = Double.parseDouble(params.get("lon"));
            if (Math.abs(lat) > 90 || Math.abs(lon) > 180) throw new NumberFormatException();
            body = oneCall(lat, lon, System.currentTimeMillis() / 1000);
            code = 200;
        } catch (RuntimeException e) {
            body = "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}";
            code = 400;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(part.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** The whole reply: current, 48 hourly entries from this hour, 8 daily entries from today. */
    static String oneCall(double lat, double lon, long now) {
        // The offset is the longitude rounded to whole hours, with no daylight saving, where the
        // real service gives the place's actual zone name and offset; for lon -87.6, -87.6/15 =
        // -5.84 rounds to -6, giving -21600 s and timezone "Etc/GMT+6".
        int offset = (int) Math.round(lon / 15) * 3600;
        StringBuilder sb = new StringBuilder();
        sb.append("{\"lat\":").append(num(lat)).append(",\"lon\":").append(num(lon));
        int offsetHours = offset / 3600;
        sb.append(",\"timezone\":\"").append(offsetHours == 0 ? "Etc/GMT" : "Etc/GMT" + (offsetHours > 0 ? "-" : "+") + Math.abs(offsetHours)).append('"');
        sb.append(",\"timezone_offset\":").append(offset);

        long[] sun = sunTimes(lat, lon, now);
        // This current block has no clouds or visibility, both of which the real current block
        // carries.
        sb.append(",\"current\":{\"dt\":").append(now)
                .append(",\"sunrise\":").append(sun[0]).append(",\"sunset\":").append(sun[1])
                .append(",\"temp\":").append(num(temp(lat, lon, now)))
                .append(",\"humidity\":").append(humidity(lat, lon, now))
                .append(",\"weather\":[").append(weather(lat, lon, now)).append("]}");

        sb.append(",\"hourly\":[");
        long hour = now - now % 3600;
        for (int i = 0; i < 48; i++) {
            long t = hour + i * 3600L;
            if (i > 0) sb.append(',');
            sb.append("{\"dt\":").append(t)
                    .append(",\"temp\":").append(num(temp(lat, lon, t)))
                    .append(",\"humidity\":").append(humidity(lat, lon, t))
                    .append(",\"clouds\":").append(clouds(lat, lon, t))
                    .append(",\"pop\":").append(num(pop(lat, lon, t)))
                    .append(",\"weather\":[").append(weather(lat, lon, t)).append("]}");
        }
        sb.append("]");

        sb.append(",\"daily\":[");
        // Local solar noon of today, then one day apart.
        long localDay = Math.floorDiv(now + (long) (lon * 240), 86400L);
        for (int d = 0; d < 8; d++) {
            long noon = (localDay + d) * 86400L + 43200L - (long) (lon * 240);
            long[] daySun = sunTimes(lat, lon, noon);
            float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
            for (int k = 0; k < 24; k++) {
                float hourTemp = temp(lat, lon, noon - 43200L + k * 3600L);
                min = Math.min(min, hourTemp);
                max = Math.max(max, hourTemp);
            }
            if (d > 0) sb.append(',');
            // Daily temp has only min and max, taken over the 24 hours from local solar midnight,
            // and there is no daily pop, summary or moon data, unlike the real service.
            sb.append("{\"dt\":").append(noon)
                    .append(",\"sunrise\":").append(daySun[0]).append(",\"sunset\":").append(daySun[1])
                    .append(",\"temp\":{\"min\":").append(num(min)).append(",\"max\":").append(num(max)).append('}')
                    .append(",\"humidity\":").append(humidity(lat, lon, noon))
                    .append(",\"weather\":[").append(weather(lat, lon, noon)).append("]}");
        }
        sb.append("]}");
        return sb.toString();
    }

    /** Day of year (0..365) of a Unix time. */
    private static int dayOfYear(long t) {
        java.util.Calendar calendar = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(t * 1000L);
        return calendar.get(java.util.Calendar.DAY_OF_YEAR) - 1;
    }

    /** Solar declination in radians. */
    private static double declination(long t) {
        return Math.toRadians(-23.44) * Math.cos(2 * Math.PI / 365 * (dayOfYear(t) + 10));
    }

    /** Sunrise and sunset (Unix seconds) of the UTC-day of t; polar day/night clamp to the day. */
    static long[] sunTimes(double lat, double lon, long t) {
        double cosH = -Math.tan(Math.toRadians(lat)) * Math.tan(declination(t));
        double hours = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH)))) / 15;
        long noon = Math.floorDiv(t + (long) (lon * 240), 86400L) * 86400L + 43200L - (long) (lon * 240);
        return new long[]{noon - (long) (hours * 3600), noon + (long) (hours * 3600)};
    }

    private static boolean isDay(double lat, double lon, long t) {
        long[] sun = sunTimes(lat, lon, t);
        return t >= sun[0] && t < sun[1];
    }

    /** °C: warm at the equator, seasonal swing growing with latitude, warmest at 15:00 solar time. */
    static float temp(double lat, double lon, long t) {
        double season = Math.cos(2 * Math.PI / 365 * (dayOfYear(t) - 196)) * (lat >= 0 ? 1 : -1);
        double solarHour = ((t + lon * 240) % 86400 + 86400) % 86400 / 3600.0;
        double diurnal = Math.cos(2 * Math.PI / 24 * (solarHour - 15));
        double base = 28 - 0.35 * Math.abs(lat) + season * Math.abs(lat) * 0.16 + diurnal * 4;
        return (float) (Math.round((base - clouds(lat, lon, t) / 50.0) * 10) / 10.0);
    }

    /** 0..99, steady over a three-hour block at a place. */
    private static int noise(double lat, double lon, long t, int salt) {
        long x = Math.round(lat * 100) * 73856093L ^ Math.round(lon * 100) * 19349663L ^ (Math.floorDiv(t, 10800L) + salt) * 83492791L;
        x ^= x >>> 17;
        x *= 0x9E3779B97F4A7C15L;
        x ^= x >>> 29;
        return (int) Math.floorMod(x, 100L);
    }

    private static int clouds(double lat, double lon, long t) {
        return noise(lat, lon, t, 1);
    }

    private static float pop(double lat, double lon, long t) {
        int cloudCover = clouds(lat, lon, t);
        return cloudCover < 70 ? 0 : Math.round((cloudCover - 70) / 30f * 100) / 100f;
    }

    private static int humidity(double lat, double lon, long t) {
        return 35 + clouds(lat, lon, t) / 2 + noise(lat, lon, t, 7) % 10;
    }

    /** One "weather" object: id, main, description and icon from cloud cover, rain chance and temp. */
    private static String weather(double lat, double lon, long t) {
        int cloudCover = clouds(lat, lon, t);
        float temp = temp(lat, lon, t);
        int id;
        String main, desc, icon;
        if (cloudCover >= 95) {
            id = temp <= 0 ? 601 : 211;
        } else if (cloudCover >= 85) {
            id = temp <= 0 ? 600 : 501;
        } else if (cloudCover >= 78) {
            id = temp <= 0 ? 600 : 300;
        } else if (cloudCover >= 72) {
            id = 741;
        } else if (cloudCover >= 55) {
            id = 804;
        } else if (cloudCover >= 35) {
            id = 803;
        } else if (cloudCover >= 20) {
            id = 802;
        } else if (cloudCover >= 10) {
            id = 801;
        } else {
            id = 800;
        }
        switch (id) {
            case 211: main = "Thunderstorm"; desc = "thunderstorm"; icon = "11"; break;
            case 501: main = "Rain"; desc = "moderate rain"; icon = "10"; break;
            case 300: main = "Drizzle"; desc = "light intensity drizzle"; icon = "09"; break;
            case 600: main = "Snow"; desc = "light snow"; icon = "13"; break;
            case 601: main = "Snow"; desc = "snow"; icon = "13"; break;
            case 741: main = "Fog"; desc = "fog"; icon = "50"; break;
            case 804: main = "Clouds"; desc = "overcast clouds"; icon = "04"; break;
            case 803: main = "Clouds"; desc = "broken clouds"; icon = "04"; break;
            case 802: main = "Clouds"; desc = "scattered clouds"; icon = "03"; break;
            case 801: main = "Clouds"; desc = "few clouds"; icon = "02"; break;
            default: main = "Clear"; desc = "clear sky"; icon = "01"; break;
        }
        icon += isDay(lat, lon, t) ? "d" : "n";
        return String.format(Locale.ROOT, "{\"id\":%d,\"main\":\"%s\",\"description\":\"%s\",\"icon\":\"%s\"}", id, main, desc, icon);
    }

    private static String num(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
