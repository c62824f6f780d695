package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component;

import com.g1.dcg.server.spring.registry.ApplicationContextRegistry;
import com.hazelcast.core.Hazelcast;
import com.hazelcast.core.HazelcastInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.impl.SimpleRegistry;
import org.junit.jupiter.api.AfterEach;
import org.springframework.context.support.GenericApplicationContext;

/**
 * One embedded Hazelcast member for all tests (hazelcast.xml on the test classpath keeps it on
 * loopback), and a Camel context a test with the component added as its javadoc says.
 */
abstract class HazelcastTestSupport {

    /**
     * This member is static, so it is shared by every test class in the JVM and its data outlives
     * each test. That is why MapEndpointTest clears "cache".
     */
    static final HazelcastInstance HAZELCAST = Hazelcast.newHazelcastInstance();

    static final String CONTEXT_REGISTRY = "contextRegistry";

    /** The Spring context "letters" holds the bean "list", a List of "a" and "b". */
    static final GenericApplicationContext LETTERS = new GenericApplicationContext();

    static {
        // The bean is created once, at refresh, and shared by every test, which only read it.
        LETTERS.registerBean("list", List.class, () -> new ArrayList<>(Arrays.asList("a", "b")));
        LETTERS.refresh();
    }

    protected DefaultCamelContext context;

    protected DefaultCamelContext camel(RouteBuilder routes) throws Exception {
        SimpleRegistry registry = new SimpleRegistry();
        // Registering under the default name lets URIs without hz find the member.
        registry.put(HazelcastComponentConstants.DEFAULT_HAZELCAST_NAME, HAZELCAST);
        registry.put(CONTEXT_REGISTRY, new ApplicationContextRegistry(Collections.singletonMap("letters", LETTERS)));
        context = new DefaultCamelContext(registry);
        context.addComponent("hazelcast", new HazelcastComponent());
        context.addRoutes(routes);
        context.start();
        return context;
    }

    @AfterEach
    void stopCamel() throws Exception {
        // context is null when a test failed before camel(...) ran. Stopping after each test keeps
        // one test's consumers off the next test's queues.
        if (context != null) {
            context.stop();
        }
    }
}
