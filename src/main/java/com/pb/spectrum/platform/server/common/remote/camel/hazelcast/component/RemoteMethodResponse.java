package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component;

import java.io.Serializable;
import java.util.Objects;

/**
 * The response from the RemoteMethodInvoker.
 */
public class RemoteMethodResponse implements Serializable {

    //Fields
    //===================================================================================================================

    private String id;
    /**
     * The result must be serializable so it can be returned across nodes; null is a valid result.
     */
    private Serializable result;
    /**
     * A response holds either a result or a throwable, depending on the constructor used; the
     * other stays null.
     */
    private Throwable throwable;

    //Constructors
    //===================================================================================================================

    public RemoteMethodResponse() {}

    /**
     * Instantiates a new RemoteMethodResponse.
     *
     * @param id        the id of the response
     * @param result    the result of the remote method call
     */
    public RemoteMethodResponse(String id, Serializable result) {
        this.id = id;
        this.result = result;
    }

    /**
     * Instantiates a new RemoteMethodResponse.
     *
     * @param id        the id of the response
     * @param throwable the throwable thrown by the invocation
     */
    public RemoteMethodResponse(String id, Exception throwable) {
        // Only exceptions are accepted here although the field holds any throwable.
        this.id = id;
        this.throwable = throwable;
    }

    //Getters & Setters
    //===================================================================================================================

    public String getId() {
        return id;
    }

    public Serializable getResult() {
        return result;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    //Utilities
    //===================================================================================================================

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RemoteMethodResponse that = (RemoteMethodResponse) o;
        // Equality compares the throwable with its own equals, which for most exceptions is
        // identity.
        return Objects.equals(id, that.id) &&
                Objects.equals(result, that.result) &&
                Objects.equals(throwable, that.throwable);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, result, throwable);
    }

    @Override
    public String toString() {
        return "RemoteMethodResponse{" +
                "id='" + id + '\'' +
                ", result=" + result +
                ", throwable=" + throwable +
                '}';
    }
}
