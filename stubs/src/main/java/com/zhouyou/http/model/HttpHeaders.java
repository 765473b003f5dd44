// Stands in for the EasyHttp library's HttpHeaders (com.zhouyou.http): headers sent with requests.
package com.zhouyou.http.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        headersMap.put(key, value);
    }
}
