/*
 * Camel endpoint for hazelcast:invoker URIs that only produces: each producer it creates calls a
 * bean method described by the message body, finding the bean through the context registry whose
 * name this endpoint is given. Asking it for a consumer throws UnsupportedOperationException.
 */
package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.invoker;

import org.apache.camel.Component;
import org.apache.camel.Consumer;
import org.apache.camel.Processor;
import org.apache.camel.Producer;
import org.apache.camel.api.management.ManagedResource;
import org.apache.camel.impl.DefaultEndpoint;
import org.apache.camel.spi.UriEndpoint;

@UriEndpoint(firstVersion = "19.1.0", scheme = "hazelcast", title = "Remote Method Invoker", syntax="hazelcast:invoker:springRegistry",
             label = "messaging")
@ManagedResource(description = "Managed Hazelcast Request/Response Endpoint")
public class RemoteMethodInvokerEndpoint extends DefaultEndpoint {

    /**
     * Registry name passed to every producer, whose constructor looks it up in the Camel registry
     * and fails if nothing is registered under it.
     */
    private String contextRegistryName;

    public RemoteMethodInvokerEndpoint(String endpointUri, Component component, String contextRegistryName) {
        super(endpointUri, component);
        this.contextRegistryName = contextRegistryName;
    }

    @Override
    public Producer createProducer() {
        return new RemoteMethodInvokerProducer(this, contextRegistryName);
    }

    @Override
    public Consumer createConsumer(Processor processor) {
        throw new UnsupportedOperationException("Consumers are not supported for this endpoint");
    }

    /**
     * Returning true lets Camel keep and reuse this one instance for its URI.
     */
    @Override
    public boolean isSingleton() {
        return true;
    }

}
