/*
 * Checks how the component resolves URIs. The second part of the URI picks the endpoint type
 * (invoker, map, topic, queue), and the part after it becomes the name, e.g.
 * "hazelcast:queue:orders" gives the name "orders". An unknown type such as "list" is refused with
 * an IllegalArgumentException, which Camel wraps in ResolveEndpointFailedException.
 */
package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.invoker.RemoteMethodInvokerEndpoint;
import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.map.MapEndpoint;
import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.queue.QueueEndpoint;
import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.topic.TopicEndpoint;

import org.apache.camel.ResolveEndpointFailedException;
import org.apache.camel.builder.RouteBuilder;
import org.junit.jupiter.api.Test;

class HazelcastComponentTest extends HazelcastTestSupport {

    @Test
    void eachTypeGivesItsEndpointAndAnUnknownTypeIsRefused() throws Exception {
        // There are no routes; the test only needs a started context with the component and the
        // registry entries.
        camel(new RouteBuilder() {
            @Override
            public void configure() {
            }
        });
        // For the invoker, the name is the registry key of the ApplicationContextRegistry.
        assertInstanceOf(RemoteMethodInvokerEndpoint.class, context.getEndpoint("hazelcast:invoker:" + CONTEXT_REGISTRY));
        assertInstanceOf(MapEndpoint.class, context.getEndpoint("hazelcast:map:cache"));
        assertInstanceOf(TopicEndpoint.class, context.getEndpoint("hazelcast:topic:news"));
        QueueEndpoint queue = (QueueEndpoint) context.getEndpoint("hazelcast:queue:orders");
        assertEquals("orders", queue.getName());

        ResolveEndpointFailedException e = assertThrows(ResolveEndpointFailedException.class,
                () -> context.getEndpoint("hazelcast:list:orders"));
        assertInstanceOf(IllegalArgumentException.class, e.getCause());
    }
}
