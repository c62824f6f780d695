/*
 * Sends over a real queue. An InOnly send reaches the consumer route with an equal body and its
 * header intact. An InOut request to a queue that nobody consumes waits HEADER_TIMEOUT (200 ms)
 * and ends with ExchangeTimedOutException set on the returned exchange.
 */
package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import org.apache.camel.Exchange;
import org.apache.camel.ExchangeTimedOutException;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.component.mock.MockEndpoint;
import org.junit.jupiter.api.Test;

class QueueEndpointTest extends HazelcastTestSupport {

    @Test
    void aSentRequestArrivesWithItsHeaders() throws Exception {
        camel(new RouteBuilder() {
            @Override
            public void configure() {
                from("hazelcast:queue:requests").to("mock:received");
            }
        });
        // The body crosses Hazelcast in serialized form, so expectedBodiesReceived passes only if
        // the received copy equals the object sent.
        RemoteMethodRequest request = new RemoteMethodRequest("r1", "letters", "list", java.util.List.class,
                "get", new Class<?>[]{int.class}, new Object[]{1}, 500L);
        MockEndpoint received = context.getEndpoint("mock:received", MockEndpoint.class);
        received.expectedBodiesReceived(request);
        received.expectedHeaderReceived("origin", "test");

        // sendBodyAndHeader is InOnly, so no response queue is named and the producer returns
        // right after the offer.
        context.createProducerTemplate().sendBodyAndHeader("hazelcast:queue:requests", request, "origin", "test");
        received.assertIsSatisfied();
    }

    @Test
    void aRequestNobodyAnswersTimesOut() throws Exception {
        camel(new RouteBuilder() {
            @Override
            public void configure() {
            }
        });
        // request is InOut, so QueueProducer waits for a reply. 200 ms instead of the 20 s default
        // keeps the test short, and the timeout is returned on the exchange rather than thrown.
        Exchange exchange = context.createProducerTemplate().request("hazelcast:queue:unanswered",
                e -> e.getIn().setHeader(HazelcastComponentConstants.HEADER_TIMEOUT, 200L));
        assertInstanceOf(ExchangeTimedOutException.class, exchange.getException());
    }
}
