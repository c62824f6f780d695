/*
 * Executes one operation on a Hazelcast IMap per exchange, and the result becomes the outgoing
 * body. The operation comes from a header, a key from the object-id header and any value from the
 * body, the same constants CamelInvocationBeanToMapProcessor fills. The map is fetched by name on
 * every call from the instance the endpoint passed in.
 */
package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.map;

import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.map.IMap;
import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.HazelcastComponentConstants;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.impl.DefaultProducer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapProducer extends DefaultProducer {

    private final static Logger logger = LoggerFactory.getLogger(MapProducer.class);

    private String mapName;
    private HazelcastInstance hazelcastInstance;

    MapProducer(Endpoint endpoint, HazelcastInstance hazelcastInstance, String mapName) {
        super(endpoint);
        this.hazelcastInstance = hazelcastInstance;
        this.mapName = mapName;
    }

    @Override
    public void process(Exchange exchange) {

        // Fetched per exchange rather than cached; getMap returns the distributed map with this
        // name, creating it on first use.
        IMap<Object, Object> iMap = hazelcastInstance.getMap(mapName);

        // A missing operation header makes the switch throw NullPointerException, as switching on
        // a null String does; unknown values reach the default and throw
        // UnsupportedOperationException.
        String operation = exchange.getIn().getHeader(HazelcastComponentConstants.HEADER_MAP_OPERATION, String.class);

        switch (operation) {
            case HazelcastComponentConstants.MAP_OPERATION_GET:
                Object getKey = exchange.getIn().getHeader(HazelcastComponentConstants.HEADER_MAP_OBJECT_ID);
                // An absent key gives null, so the reply body is then null.
                Object getValue = iMap.get(getKey);
                logger.debug("get({}): {}", getKey, getValue);
                exchange.getOut().setBody(getValue);
                break;
            case HazelcastComponentConstants.MAP_OPERATION_PUT:
                Object putKey = exchange.getIn().getHeader(HazelcastComponentConstants.HEADER_MAP_OBJECT_ID);
                Object putValue = exchange.getIn().getBody();
                logger.debug("put({}, {})", putKey, putValue);
                // set is used instead of put, so the previous value is never fetched; the reply
                // echoes the value just stored, not the old one.
                iMap.set(putKey, putValue);
                exchange.getOut().setBody(putValue);
                break;
            case HazelcastComponentConstants.MAP_OPERATION_REMOVE:
                Object removeKey = exchange.getIn().getHeader(HazelcastComponentConstants.HEADER_MAP_OBJECT_ID);
                // Unlike the put case, remove replies with the value that was mapped, or null when
                // the key was absent.
                Object removeValue = iMap.remove(removeKey);
                logger.debug("remove({}, {})", removeKey, removeValue);
                exchange.getOut().setBody(removeValue);
                break;
            case HazelcastComponentConstants.MAP_OPERATION_CLEAR:
                logger.debug("clear()");
                // Clear, like putAll below, sets no outgoing body.
                iMap.clear();
                break;
            case HazelcastComponentConstants.MAP_OPERATION_SIZE:
                logger.debug("size()");
                int size = iMap.size();
                // The int is autoboxed to Integer for the body, and the boolean results below are
                // boxed to Boolean the same way.
                exchange.getOut().setBody(size);
                break;
            case HazelcastComponentConstants.MAP_OPERATION_IS_EMPTY:
                logger.debug("isEmpty()");
                boolean isEmpty = iMap.isEmpty();
                exchange.getOut().setBody(isEmpty);
                break;
            case HazelcastComponentConstants.MAP_OPERATION_CONTAINS_KEY:
                Object containsKey = exchange.getIn().getHeader(HazelcastComponentConstants.HEADER_MAP_OBJECT_ID);
                logger.debug("containsKey({})", containsKey);
                boolean contains = iMap.containsKey(containsKey);
                exchange.getOut().setBody(contains);
                break;
            case HazelcastComponentConstants.MAP_OPERATION_CONTAINS_VALUE:
                Object value = exchange.getIn().getBody();
                boolean containsValue = iMap.containsValue(value);
                logger.debug("containsValue({})", value);
                exchange.getOut().setBody(containsValue);
                break;
            case HazelcastComponentConstants.MAP_OPERATION_PUT_ALL:
                // Camel's type converters turn the body into a Map; a body set by the processor's
                // putAll handler is already the caller's map.
                Map allValues = exchange.getIn().getBody(Map.class);
                iMap.putAll(allValues);
                logger.debug("putAll({})", allValues);
                break;
            case HazelcastComponentConstants.MAP_OPERATION_KEY_SET:
                logger.debug("keySet()");
                // This and the values and entrySet cases put the collection IMap returns straight
                // into the reply body, with no copying here.
                Set keySet = iMap.keySet();
                exchange.getOut().setBody(keySet);
                break;
            case HazelcastComponentConstants.MAP_OPERATION_VALUES:
                Collection values = iMap.values();
                exchange.getOut().setBody(values);
                logger.debug("values()");
                break;
            case HazelcastComponentConstants.MAP_OPERATION_ENTRY_SET:
                Set<Map.Entry<Object, Object>> entrySet = iMap.entrySet();
                exchange.getOut().setBody(entrySet);
                logger.debug("entrySet()");
                break;
            default:
                throw new UnsupportedOperationException("Unsupported map operation: " + operation);
        }
    }
}
