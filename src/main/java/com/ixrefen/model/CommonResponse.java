package com.ixrefen.model;

import java.io.Serializable;

/**
 * Envelope of every server answer. Callers read the public fields directly: status is "SUCCESS",
 * "INVALID" (the login has expired) or a failure code such as "FAIL"; message is the text to show
 * on failure; data is the payload, often a bean or a List of beans (CommonResponse&lt;List&lt;X&gt;&gt;).
 */
public class CommonResponse<T> implements Serializable {

    public String status;
    public String message;
    public T data;
}
