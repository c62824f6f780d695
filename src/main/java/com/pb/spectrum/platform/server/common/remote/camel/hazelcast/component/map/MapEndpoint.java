/*
 * Camel endpoint for a named Hazelcast map that only produces. On start it resolves a
 * HazelcastInstance from the Camel registry under the hz option. Each producer it creates gets
 * that instance together with the map name from the URI, while asking for a consumer throws.
 */
package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.map;

import com.hazelcast.core.HazelcastInstance;
import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.HazelcastComponentConstants;
import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.HazelcastComponentException;

import org.apache.camel.Component;
import org.apache.camel.Consumer;
import org.apache.camel.Processor;
import org.apache.camel.Producer;
import org.apache.camel.impl.DefaultEndpoint;
import org.apache.camel.spi.UriParam;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapEndpoint extends DefaultEndpoint {

    private final static Logger logger = LoggerFactory.getLogger(MapEndpoint.class);

    /**
     * URI option naming the registry entry to look up; Camel sets it through setHz when the option
     * is given, otherwise the default constant stays.
     */
    @UriParam(name="hz", defaultValue = HazelcastComponentConstants.DEFAULT_HAZELCAST_NAME)
    private String hz = HazelcastComponentConstants.DEFAULT_HAZELCAST_NAME;

    private String mapName;
    private HazelcastInstance hazelcastInstance;

    public void setHz(String hz) {
        this.hz = hz;
    }

    public MapEndpoint(String endpointUri, Component component, String mapName) {
        super(endpointUri, component);
        this.mapName = mapName;
    }

    @Override
    public Producer createProducer() {
        // Hands over the instance resolved in doStart, so producers must be created after the
        // endpoint has started; before that the field is still null.
        return new MapProducer(this, hazelcastInstance, mapName);
    }

    @Override
    public Consumer createConsumer(Processor processor) {
        throw new UnsupportedOperationException("Consumer not supported for Hazelcast map");
    }

    @Override
    protected void doStart() throws Exception {
        super.doStart();
        logger.debug("Starting endpoint: " + mapName);

        // The lookup happens at start, not at construction, so a missing instance makes the
        // endpoint's start fail with HazelcastComponentException.
        hazelcastInstance = (HazelcastInstance) getCamelContext().getRegistry().lookupByName(hz);
        if (hazelcastInstance == null) {
            throw new HazelcastComponentException("Unable to find hazelcast instance: " + hz);
        }
    }

    @Override
    protected void doStop() throws Exception {
        super.doStop();
        logger.debug("Stopping endpoint: " + mapName);
    }

    @Override
    public boolean isSingleton() {
        return true;
    }
}
