package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component;

import com.hazelcast.core.HazelcastInstance;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.camel.Component;
import org.apache.camel.impl.DefaultEndpoint;
import org.apache.camel.spi.UriParam;

/**
 * Base of the queue and topic endpoints: the Hazelcast instance is looked up by registry name when
 * the endpoint starts, and exchanges cross Hazelcast in {@link Message} wrappers so that headers
 * travel with the body.
 */
public abstract class HazelcastEndpoint extends DefaultEndpoint {

    /**
     * Registry name of the Hazelcast instance, settable from the URI.
     */
    @UriParam(name = "hz", defaultValue = HazelcastComponentConstants.DEFAULT_HAZELCAST_NAME)
    private String hz = HazelcastComponentConstants.DEFAULT_HAZELCAST_NAME;

    private final String name;
    private HazelcastInstance hazelcastInstance;

    protected HazelcastEndpoint(String endpointUri, Component component, String name) {
        super(endpointUri, component);
        this.name = name;
    }

    public void setHz(String hz) {
        this.hz = hz;
    }

    /**
     * The name of the Hazelcast queue or topic given in the URI.
     */
    public String getName() {
        return name;
    }

    public HazelcastInstance getHazelcastInstance() {
        return hazelcastInstance;
    }

    @Override
    protected void doStart() throws Exception {
        super.doStart();
        // The lookup is done at start, not at construction. A name with no registry entry fails
        // start with HazelcastComponentException.
        hazelcastInstance = (HazelcastInstance) getCamelContext().getRegistry().lookupByName(hz);
        if (hazelcastInstance == null) {
            throw new HazelcastComponentException("Unable to find hazelcast instance: " + hz);
        }
    }

    @Override
    public boolean isSingleton() {
        // Camel keeps one endpoint per URI, so the instance looked up at start is shared by its
        // producers and consumers.
        return true;
    }

    /**
     * Wraps a copy of the Camel message's headers and its body; the body must be serializable.
     */
    public static Message<Serializable> toMessage(String id, org.apache.camel.Message camelMessage) {
        // The headers are copied into a HashMap, so later changes to the Camel message leave the
        // wrapper unchanged. A body that is not Serializable fails here with ClassCastException.
        return new Message<>(id, new HashMap<>(camelMessage.getHeaders()), (Serializable) camelMessage.getBody());
    }

    /**
     * Sets the Camel message's headers and body from the wrapper.
     */
    public static void fromMessage(Message<?> message, org.apache.camel.Message camelMessage) {
        // This replaces every header already on the Camel message.
        camelMessage.setHeaders(message.getHeaders());
        camelMessage.setBody(message.getPayload());
    }
}
