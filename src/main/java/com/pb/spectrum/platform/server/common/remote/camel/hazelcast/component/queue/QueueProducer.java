/*
 * Offers each exchange's in message to the named queue, wrapped with the exchange id as its id. An
 * InOnly exchange returns right after the offer. An InOut exchange gets a response queue of its
 * own, whose name goes into the request header. It then polls that queue for up to the timeout and
 * copies the reply into the out message. If no reply comes, it throws ExchangeTimedOutException.
 * The response queue is destroyed whether a reply came or not.
 */
package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.queue;

import com.hazelcast.collection.IQueue;
import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.HazelcastComponentConstants;
import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.HazelcastEndpoint;
import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.Message;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import org.apache.camel.Exchange;
import org.apache.camel.ExchangeTimedOutException;
import org.apache.camel.impl.DefaultProducer;

/**
 * Offers each exchange to the queue; an InOut exchange then waits on a response queue of its own
 * for the reply.
 */
public class QueueProducer extends DefaultProducer {

    /**
     * In milliseconds (20 s); used when the exchange has no HEADER_TIMEOUT header.
     */
    private static final long DEFAULT_TIMEOUT = 20000;

    private final QueueEndpoint endpoint;

    QueueProducer(QueueEndpoint endpoint) {
        super(endpoint);
        this.endpoint = endpoint;
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        IQueue<Message<?>> queue = endpoint.getHazelcastInstance().getQueue(endpoint.getName());
        Message<Serializable> request = HazelcastEndpoint.toMessage(exchange.getExchangeId(), exchange.getIn());
        if (!exchange.getPattern().isOutCapable()) {
            queue.offer(request);
            return;
        }

        // The exchange id makes the name unique to this exchange, e.g.
        // "requests.response.<exchangeId>", so concurrent callers never take each other's replies.
        String responseQueueName = endpoint.getName() + ".response." + exchange.getExchangeId();
        // The header value is converted to Long; QueueEndpointTest sets 200L, which makes the poll
        // below give up after 200 ms.
        long timeout = exchange.getIn().getHeader(HazelcastComponentConstants.HEADER_TIMEOUT, DEFAULT_TIMEOUT, Long.class);
        // The header is set only on the wrapper that is sent, not on the Camel in message.
        request.setHeader(HazelcastComponentConstants.HEADER_RESPONSE_QUEUE, responseQueueName);
        IQueue<Message<?>> responseQueue = endpoint.getHazelcastInstance().getQueue(responseQueueName);
        try {
            queue.offer(request);
            Message<?> response = responseQueue.poll(timeout, TimeUnit.MILLISECONDS);
            if (response == null) {
                throw new ExchangeTimedOutException(exchange, timeout);
            }
            // An exception reply is not rethrown here: the consumer put it in the body with
            // SPECTRUM_EXCEPTION set, and both end up on the out message.
            HazelcastEndpoint.fromMessage(response, exchange.getOut());
        } finally {
            // Destroying the per-exchange queue in finally keeps one queue from being left behind
            // for each call, even after a timeout.
            responseQueue.destroy();
        }
    }
}
