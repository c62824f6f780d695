/*
 * Endpoint for one named topic. Each consumer it creates registers its own listener, so every
 * subscribing route receives every published message, as TopicEndpointTest checks with two routes.
 */
package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.topic;

import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.HazelcastEndpoint;

import org.apache.camel.Component;
import org.apache.camel.Consumer;
import org.apache.camel.MultipleConsumersSupport;
import org.apache.camel.Processor;
import org.apache.camel.Producer;

/**
 * Endpoint for one named Hazelcast topic: producers publish to it and each consumer subscribes.
 */
public class TopicEndpoint extends HazelcastEndpoint implements MultipleConsumersSupport {

    public TopicEndpoint(String endpointUri, Component component, String topicName) {
        super(endpointUri, component, topicName);
    }

    @Override
    public Producer createProducer() {
        return new TopicProducer(this);
    }

    @Override
    public Consumer createConsumer(Processor processor) {
        return new TopicConsumer(this, processor);
    }

    @Override
    public boolean isMultipleConsumersSupported() {
        // Camel refuses to start a second route consuming the same endpoint unless this returns
        // true; here each extra route simply adds another subscriber.
        return true;
    }
}
