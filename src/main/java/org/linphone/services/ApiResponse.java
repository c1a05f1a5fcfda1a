package org.linphone.services;

/**
 * A REST answer that carries its value in data.
 */
public class ApiResponse<T> {

    private T data;

    public T getData() {
        return data;
    }
}
