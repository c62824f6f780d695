/*
 * Publishes the in message, wrapped with a copy of its headers and the exchange id, to the topic
 * named in the URI. It waits for no subscriber and sets no reply, and the body must be
 * Serializable for the cast in toMessage.
 */
package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.topic;

import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.HazelcastEndpoint;

import org.apache.camel.Exchange;
import org.apache.camel.impl.DefaultProducer;

/**
 * Publishes each exchange's in message to the topic.
 */
public class TopicProducer extends DefaultProducer {

    private final TopicEndpoint endpoint;

    TopicProducer(TopicEndpoint endpoint) {
        super(endpoint);
        this.endpoint = endpoint;
    }

    @Override
    public void process(Exchange exchange) {
        endpoint.getHazelcastInstance().getTopic(endpoint.getName())
                .publish(HazelcastEndpoint.toMessage(exchange.getExchangeId(), exchange.getIn()));
    }
}
