/*
 * Drives the endpoint "hazelcast:map:cache" in two ways. Direct requests carry the operation name
 * and the key in headers and the value in the body. A java.util.Map proxy's calls are converted by
 * CamelInvocationBeanToMapProcessor. The tests also check that an unknown instance name fails at
 * start and that consumers are refused. The map is cleared before each test, because one Hazelcast
 * member serves all tests.
 */
package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.map.CamelInvocationBeanToMapProcessor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.camel.CamelExecutionException;
import org.apache.camel.Endpoint;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.component.bean.ProxyHelper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MapEndpointTest extends HazelcastTestSupport {

    private ProducerTemplate template;

    @BeforeEach
    void start() throws Exception {
        // The member is shared and static, so entries left by another test would change the size
        // and key checks below.
        HAZELCAST.getMap("cache").clear();
        camel(new RouteBuilder() {
            @Override
            public void configure() {
                from("direct:map").process(new CamelInvocationBeanToMapProcessor()).to("hazelcast:map:cache");
            }
        });
        template = context.createProducerTemplate();
    }

    /**
     * requestBodyAndHeaders sends InOut and returns the result body; operations that take no key
     * pass null, and those that take no value pass a null body.
     */
    private Object operation(String operation, Object key, Object body) {
        Map<String, Object> headers = new HashMap<>();
        headers.put(HazelcastComponentConstants.HEADER_MAP_OPERATION, operation);
        headers.put(HazelcastComponentConstants.HEADER_MAP_OBJECT_ID, key);
        return template.requestBodyAndHeaders("hazelcast:map:cache", body, headers);
    }

    @Test
    void operationsAreChosenByHeaders() {
        // put answers with the value just stored, "one", and not with the previous value (null on
        // the cleared map) that Map.put would return.
        assertEquals("one", operation("put", "k1", "one"));
        // putAll takes its entries from the map body; no key is used.
        operation("putAll", null, Collections.singletonMap("k2", "two"));
        assertEquals("one", operation("get", "k1", null));
        // The count is 2: k1 from put and k2 from putAll.
        assertEquals(2, operation("size", null, null));
        // containsValue takes the value to look for from the body, not from the key header.
        assertEquals(true, operation("containsValue", null, "two"));
        // remove answers with the removed value.
        assertEquals("two", operation("remove", "k2", null));
        assertEquals(false, operation("containsKey", "k2", null));
        // The Hazelcast map is checked directly, not through the endpoint: only k1 is left.
        assertEquals(Collections.singletonMap("k1", "one"), HAZELCAST.getMap("cache"));
        // An unknown operation name fails with UnsupportedOperationException, which the template
        // wraps in CamelExecutionException.
        CamelExecutionException e = assertThrows(CamelExecutionException.class, () -> operation("lock", "k1", null));
        assertInstanceOf(UnsupportedOperationException.class, e.getCause());
    }

    @Test
    void aMissingInstanceFailsStartAndConsumersAreRefused() throws Exception {
        // An endpoint created on the component itself is not started by the context, so the start
        // below is what runs the lookup of the instance named "missing".
        Endpoint missing = context.getComponent("hazelcast").createEndpoint("hazelcast:map:cache?hz=missing");
        assertThrows(HazelcastComponentException.class, missing::start);
        // Map endpoints only produce: asking one for a consumer is refused.
        assertThrows(UnsupportedOperationException.class,
                () -> context.getEndpoint("hazelcast:map:cache").createConsumer(exchange -> { }));
    }

    @Test
    @SuppressWarnings("unchecked")
    void aMapProxyRunsThroughTheProcessor() throws Exception {
        Map<String, String> map = ProxyHelper.createProxy(context.getEndpoint("direct:map"), false, Map.class);
        map.put("a", "1");
        map.put("b", "2");
        assertEquals("1", map.get("a"));
        assertEquals(2, map.size());
        // Through the proxy, remove answers with the removed value, "2", as Map.remove does.
        assertEquals("2", map.remove("b"));
        assertEquals(Collections.singleton("a"), map.keySet());

        // putIfAbsent is not converted, so it fails at the proxy; the next line checks that
        // nothing was written to the map.
        assertThrows(UnsupportedOperationException.class, () -> map.putIfAbsent("c", "3"));
        assertFalse(HAZELCAST.getMap("cache").containsKey("c"));
    }
}
