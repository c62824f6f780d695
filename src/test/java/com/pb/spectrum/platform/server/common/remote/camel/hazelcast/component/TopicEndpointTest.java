/*
 * Two routes consume the same topic, and one publish must reach both with the body and the
 * "origin" header, so each subscriber gets its own copy.
 */
package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component;

import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.component.mock.MockEndpoint;
import org.junit.jupiter.api.Test;

class TopicEndpointTest extends HazelcastTestSupport {

    @Test
    void aPublishedMessageReachesEverySubscriber() throws Exception {
        camel(new RouteBuilder() {
            @Override
            public void configure() {
                // Two routes can consume this URI only because TopicEndpoint declares support for
                // multiple consumers.
                from("hazelcast:topic:news").to("mock:first");
                from("hazelcast:topic:news").to("mock:second");
            }
        });
        for (String name : new String[]{"mock:first", "mock:second"}) {
            MockEndpoint subscriber = context.getEndpoint(name, MockEndpoint.class);
            subscriber.expectedBodiesReceived("hello");
            subscriber.expectedHeaderReceived("origin", "test");
        }

        context.createProducerTemplate().sendBodyAndHeader("hazelcast:topic:news", "hello", "origin", "test");
        // Waits until both mock subscribers have their expectations met.
        MockEndpoint.assertIsSatisfied(context);
    }
}
