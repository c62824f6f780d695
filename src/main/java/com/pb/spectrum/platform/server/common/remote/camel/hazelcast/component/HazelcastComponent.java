/*
 * Builds Camel endpoints from hazelcast URIs whose remaining part has the form type:name. The text
 * before the first colon picks an invoker, queue, topic or map endpoint, and the rest names the
 * target. Each endpoint is built from the full URI rebuilt with the hazelcast prefix, this
 * component and the name. The URI parameters are then applied to it through setProperties.
 */
package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component;

import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.invoker.RemoteMethodInvokerEndpoint;
import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.map.MapEndpoint;
import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.queue.QueueEndpoint;
import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.topic.TopicEndpoint;

import java.util.Map;

import org.apache.camel.CamelContext;
import org.apache.camel.Endpoint;
import org.apache.camel.impl.DefaultComponent;

/**
 * To use the Hazelcast Component just add the component to your camel context:
 * <p/>
 * HazelcastComponent component = new HazelcastComponent();
 * <p/>
 * context.addComponent("hazelcast", component);
 */
public class HazelcastComponent extends DefaultComponent {

    private static final String HAZELCAST = "hazelcast";
    private static final String DELIMITER = ":";

    public HazelcastComponent() {
    }

    public HazelcastComponent(CamelContext camelContext) {
        super(camelContext);
    }

    @Override
    protected Endpoint createEndpoint(String uri, String remaining, Map<String, Object> parameters) throws Exception {

        // If remaining holds no colon, index is -1 and the substring call below throws
        // StringIndexOutOfBoundsException before the type is checked.
        final int index = remaining.indexOf(DELIMITER);

        final String sType = remaining.substring(0, index);
        // Only the first colon splits: for remaining "queue:orders:eu" the type is "queue" and the
        // name is "orders:eu".
        final String cacheOrQueueName = remaining.substring(index + 1);
        // For remaining "queue:orders" this gives "hazelcast:queue:orders".
        final String endpointUri = HAZELCAST + DELIMITER + remaining;

        Endpoint endpoint;
        switch (sType) {
            case HazelcastComponentConstants.INVOKER:
                endpoint = new RemoteMethodInvokerEndpoint(endpointUri, this, cacheOrQueueName);
                setProperties(endpoint, parameters);
                break;
            case HazelcastComponentConstants.QUEUE:
                endpoint = new QueueEndpoint(endpointUri, this, cacheOrQueueName);
                setProperties(endpoint, parameters);
                break;
            case HazelcastComponentConstants.TOPIC:
                endpoint = new TopicEndpoint(endpointUri, this, cacheOrQueueName);
                setProperties(endpoint, parameters);
                break;
            case HazelcastComponentConstants.MAP:
                endpoint = new MapEndpoint(endpointUri, this, cacheOrQueueName);
                setProperties(endpoint, parameters);
                break;
            // Any unknown type throws, and the message shows the whole remaining string, not just
            // the type.
            default:
                throw new IllegalArgumentException("Unsupported sub type: " + remaining);
        }

        return endpoint;
    }

}
