package com.tornetra.animal_elimination.http.bean;

/**
 * <p>
 * 描述：服务器应答的外层，业务数据在 data 中
 */
public class HttpResult<T> {
    private T data;

    public T getData() {
        return data;
    }
}
