/*
 * Turns a Hazelcast queue into Camel exchanges. doStart creates a single-thread executor and
 * submits run, which polls with a 500 ms timeout so it rechecks isRunAllowed at least that often.
 * process rebuilds an exchange from each wrapped request, choosing InOut only when the request
 * names a response queue, and runs the route. If there is a response queue, the result is offered
 * to it under the request's id, or the exception is when the route failed. If there is none, a
 * failure goes to the consumer's exception handler.
 */
package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.queue;

import com.hazelcast.collection.IQueue;
import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.PayloadMessageConstants;
import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.HazelcastComponentConstants;
import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.HazelcastEndpoint;
import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.Message;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.camel.Exchange;
import org.apache.camel.ExchangePattern;
import org.apache.camel.Processor;
import org.apache.camel.impl.DefaultConsumer;

/**
 * Polls the queue on one thread while it runs; a request that names a response queue gets the
 * route's result, or its exception, back on that queue.
 */
public class QueueConsumer extends DefaultConsumer implements Runnable {

    /**
     * In milliseconds: the longest the loop waits before it notices a stop, and so roughly how
     * long shutdownGraceful in doStop waits for an idle consumer.
     */
    private static final long POLL_TIMEOUT = 500;

    private final QueueEndpoint endpoint;
    private ExecutorService executor;

    QueueConsumer(QueueEndpoint endpoint, Processor processor) {
        super(endpoint, processor);
        this.endpoint = endpoint;
    }

    @Override
    protected void doStart() throws Exception {
        super.doStart();
        // The thread name carries the queue name, e.g. HazelcastQueueConsumer[requests].
        executor = endpoint.getCamelContext().getExecutorServiceManager()
                .newSingleThreadExecutor(this, "HazelcastQueueConsumer[" + endpoint.getName() + "]");
        executor.submit(this);
    }

    /**
     * Lets the thread finish its current poll, and the request that poll took, before it ends.
     */
    @Override
    protected void doStop() throws Exception {
        endpoint.getCamelContext().getExecutorServiceManager().shutdownGraceful(executor);
        super.doStop();
    }

    @Override
    public void run() {
        // The queue proxy is fetched once for the whole loop, because the endpoint's instance and
        // name do not change while it runs.
        IQueue<Message<Serializable>> queue = endpoint.getHazelcastInstance().getQueue(endpoint.getName());
        while (isRunAllowed()) {
            try {
                Message<Serializable> request = queue.poll(POLL_TIMEOUT, TimeUnit.MILLISECONDS);
                if (request != null) {
                    process(request);
                }
            } catch (InterruptedException e) {
                // An interrupt ends the loop at once; this happens if the executor is shut down by
                // force while poll is blocking.
                return;
            } catch (Exception e) {
                // Errors that come after stop, for example a poll failing while Hazelcast shuts
                // down, are dropped rather than reported.
                if (isRunAllowed()) {
                    getExceptionHandler().handleException("Error polling queue: " + endpoint.getName(), e);
                }
            }
        }
    }

    private void process(Message<Serializable> request) throws Exception {
        String responseQueueName = request.getHeader(HazelcastComponentConstants.HEADER_RESPONSE_QUEUE, String.class);
        // The caller's pattern is not sent across the queue, so it is derived from the header: a
        // response queue means the caller is waiting.
        Exchange exchange = endpoint.createExchange(responseQueueName != null ? ExchangePattern.InOut : ExchangePattern.InOnly);
        HazelcastEndpoint.fromMessage(request, exchange.getIn());
        try {
            // The exception is kept on the exchange rather than thrown, so that a waiting caller
            // still gets a reply and does not run into its timeout.
            getProcessor().process(exchange);
        } catch (Exception e) {
            exchange.setException(e);
        }

        if (responseQueueName == null) {
            if (exchange.getException() != null) {
                getExceptionHandler().handleException("Error processing " + request, exchange, exchange.getException());
            }
            return;
        }

        // The out message is used if the route set one; otherwise the in message is the reply, so
        // a route that only changes the in message still answers.
        Message<Serializable> response = HazelcastEndpoint.toMessage(request.getId(), exchange.hasOut() ? exchange.getOut() : exchange.getIn());
        if (exchange.getException() != null) {
            // The headers stay, but the body becomes the exception itself, and the flag marks it;
            // the caller receives it as the out body, not as an exchange exception.
            response = new Message<>(request.getId(), response.getHeaders(), exchange.getException());
            response.setHeader(PayloadMessageConstants.SPECTRUM_EXCEPTION, true);
        }
        endpoint.getHazelcastInstance().getQueue(responseQueueName).offer(response);
    }
}
