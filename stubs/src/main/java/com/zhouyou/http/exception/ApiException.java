// Stands in for the EasyHttp library's ApiException (com.zhouyou.http): why a request failed.
package com.zhouyou.http.exception;

public class ApiException extends Exception {

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
