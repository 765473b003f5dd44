// Stands in for the EasyHttp library's HttpParams (com.zhouyou.http): query parameters sent with
// requests.
package com.zhouyou.http.model;

import java.util.LinkedHashMap;

public class HttpParams {

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
}
