/*
 * Subscribes to the named topic while the consumer runs. doStart registers this object as a
 * message listener and keeps the id Hazelcast returns; doStop removes the listener by that id.
 * Hazelcast calls onMessage once per published message. onMessage unwraps the message into an
 * InOnly exchange and runs the route. A publisher never waits for a reply, so any failure, thrown
 * or set on the exchange, can only go to the exception handler.
 */
package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.topic;

import com.hazelcast.topic.ITopic;
import com.hazelcast.topic.MessageListener;
import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.HazelcastEndpoint;
import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.Message;

import java.util.UUID;

import org.apache.camel.Exchange;
import org.apache.camel.ExchangePattern;
import org.apache.camel.Processor;
import org.apache.camel.impl.DefaultConsumer;

/**
 * Subscribes to the topic while it runs; each published message becomes an InOnly exchange.
 */
public class TopicConsumer extends DefaultConsumer implements MessageListener<Message<?>> {

    private final TopicEndpoint endpoint;
    /**
     * Set in doStart and needed by doStop to unsubscribe this listener alone; other consumers of
     * the same topic keep their own ids.
     */
    private UUID listenerId;

    TopicConsumer(TopicEndpoint endpoint, Processor processor) {
        super(endpoint, processor);
        this.endpoint = endpoint;
    }

    /**
     * The topic is looked up by name on each call; doStart and doStop both reach the same
     * Hazelcast topic this way.
     */
    private ITopic<Message<?>> topic() {
        return endpoint.getHazelcastInstance().getTopic(endpoint.getName());
    }

    @Override
    protected void doStart() throws Exception {
        super.doStart();
        listenerId = topic().addMessageListener(this);
    }

    @Override
    protected void doStop() throws Exception {
        topic().removeMessageListener(listenerId);
        super.doStop();
    }

    @Override
    public void onMessage(com.hazelcast.topic.Message<Message<?>> message) {
        Exchange exchange = endpoint.createExchange(ExchangePattern.InOnly);
        HazelcastEndpoint.fromMessage(message.getMessageObject(), exchange.getIn());
        try {
            getProcessor().process(exchange);
        } catch (Exception e) {
            exchange.setException(e);
        }
        // Covers a route that sets an exception on the exchange as well as one caught from process
        // above.
        if (exchange.getException() != null) {
            getExceptionHandler().handleException("Error processing topic message", exchange, exchange.getException());
        }
    }
}
