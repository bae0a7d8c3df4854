// Part of the stand-in for the Baidu search SDK (no original counterpart): the small place list that geocoding
// and suggestion search answer from, read from places.csv next to this class
// (columns name,address,city,district,street,lat,lng; address is below district level, city ends with 市).
package com.baidu.mapapi.search;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Places {

    public static final class Place {
        public final String uid, name, address, city, district, street;
        public final LatLng location;

        Place(String uid, String[] f) {
            this.uid = uid;
            name = f[0];
            address = f[1];
            city = f[2];
            district = f[3];
            street = f[4];
            location = new LatLng(Double.parseDouble(f[5]), Double.parseDouble(f[6]));
        }
    }

    private static List<Place> all;

    public static synchronized List<Place> all() {
        if (all == null) {
            // 读完才记下，读不到（places.csv 不在 classpath 上）时每次都报同一个错
            List<Place> read = new ArrayList<Place>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    Places.class.getResourceAsStream("places.csv"), StandardCharsets.UTF_8))) {
                in.readLine();
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.trim().isEmpty()) {
                        read.add(new Place("place" + (read.size() + 1), line.split(",")));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            all = read;
        }
        return all;
    }

    /** 去掉末尾的“市”，用于比较城市名 */
    public static String cityKey(String city) {
        return city != null && city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }
}
