/*
 * Envelope that Gson fills for every DataIdNews call typed ServerResponse. data is parsed as T
 * when the type argument is given, as in ServerResponse<UserAccount>; with the raw type it holds
 * generic JSON values. A missing code reads as 0.
 */
package top.idnews.core.data.network.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer wrapper: code 0 is success, message tells why not.
 */
public class ServerResponse<T> {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ServerResponse{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
