package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A wrapper around the message payload that allow storing headers along with the payload
 *
 * @param <T> The type of the payload
 */
public class Message<T extends Serializable> implements Serializable {

    //Fields
    //===================================================================================================================

    /** The id of this message */
    private String id;

    /** A dynamic map of headers associated with a message*/
    private Map<String, Object> headers;

    /** The message payload */
    private T payload;

    //Constructors
    //===================================================================================================================

    public Message() {}

    /**
     * Instantiates a new Message.
     *
     * @param id      the id
     * @param payload the payload
     */
    public Message(String id, T payload) {
        // Starts with an empty mutable map so setHeader can add entries later.
        this(id, new HashMap<>(), payload);
    }

    /**
     * Instantiates a new Message.
     *
     * @param id      the id
     * @param headers the headers
     * @param payload the payload
     */
    public Message(String id, Map<String, Object> headers, T payload) {
        this.id = id;
        // The given map is stored as is, so later changes to it show in this message; a null map
        // makes getHeader and setHeader throw.
        this.headers = headers;
        this.payload = payload;
    }

    //Getters & Setters
    //===================================================================================================================

    /**
     * Gets id.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Gets a header value.
     *
     * @param <V>        the type parameter
     * @param headerName the name of the header
     * @param type       the type of the header
     * @return the header value
     */
    public <V> V getHeader(String headerName, Class<V> type) {
        Object value = headers.get(headerName);
        // An absent header returns null; a value of another type throws ClassCastException.
        return type.cast(value);
    }

    /**
     * Gets a header value or a default value.
     *
     * @param <V>          the type parameter
     * @param headerName   the name of the header
     * @param type         the type of the header
     * @param defaultValue the default value
     * @return the header or a default
     */
    public <V> V getHeader(String headerName, Class<V> type, V defaultValue) {
        Object value = headers.get(headerName);
        // The default is used only when the header is absent or mapped to null, not when it has
        // the wrong type.
        return type.cast(value != null ? value : defaultValue);
    }

    public void setHeader(String headerName, Object value) {
        // Overwrites any earlier value for the same header name.
        this.headers.put(headerName, value);
    }

    /**
     * Gets headers.
     *
     * @return the headers
     */
    public Map<String, Object> getHeaders() {
        return headers;
    }

    /**
     * Gets payload.
     *
     * @return the payload
     */
    public T getPayload() {
        return payload;
    }

    //Utilities
    //===================================================================================================================

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Message message = (Message) o;
        // Two messages are equal only if id, all headers and the payload are equal.
        return Objects.equals(id, message.id) &&
                Objects.equals(headers, message.headers) &&
                Objects.equals(payload, message.payload);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, headers, payload);
    }

    @Override
    public String toString() {
        return "Message{" +
                "id='" + id + '\'' +
                ", headers=" + headers +
                ", payload=" + payload +
                '}';
    }
}
