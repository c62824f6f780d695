package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.queue;

import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.HazelcastEndpoint;

import org.apache.camel.Component;
import org.apache.camel.Consumer;
import org.apache.camel.Processor;
import org.apache.camel.Producer;

/**
 * Endpoint for one named Hazelcast queue: producers offer to it, in request/response when the
 * exchange is InOut, and consumers poll it.
 */
public class QueueEndpoint extends HazelcastEndpoint {

    /**
     * queueName is the part of the URI after "queue:", so "hazelcast:queue:orders" gives "orders".
     */
    public QueueEndpoint(String endpointUri, Component component, String queueName) {
        super(endpointUri, component, queueName);
    }

    @Override
    public Producer createProducer() {
        return new QueueProducer(this);
    }

    @Override
    public Consumer createConsumer(Processor processor) {
        return new QueueConsumer(this, processor);
    }
}
