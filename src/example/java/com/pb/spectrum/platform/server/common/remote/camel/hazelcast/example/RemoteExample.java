/*
 * Starts one embedded Hazelcast member and a Spring context holding the greeter bean, then puts
 * both into a Camel SimpleRegistry under the names the component looks up. Four routes use them. A
 * greeter proxy call runs from direct:greeter, which adds the context and bean names, onto queue
 * "requests". The consumer of that queue hands it to the invoker endpoint, and the reply comes
 * back to the waiting proxy. Map proxy calls become operations on the Hazelcast map "entries". A
 * topic send is printed by a subscriber route, and a latch lets main wait for it. In the finally
 * block, Camel stops before the Hazelcast member shuts down.
 */
package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.example;

import com.g1.dcg.server.spring.registry.ApplicationContextRegistry;
import com.hazelcast.core.Hazelcast;
import com.hazelcast.core.HazelcastInstance;
import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.HazelcastComponent;
import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.HazelcastComponentConstants;
import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.map.CamelInvocationBeanToMapProcessor;

import java.util.Collections;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.camel.CamelContext;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.component.bean.ProxyHelper;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.impl.SimpleRegistry;
import org.springframework.context.support.GenericApplicationContext;

/**
 * Does a caller's part: starts a Hazelcast member (hazelcast.xml beside this example keeps it on
 * loopback), adds the component to a CamelContext, calls a bean of a Spring context across a
 * Hazelcast queue, uses a Hazelcast map through a java.util.Map proxy and publishes to a topic.
 */
public class RemoteExample {

    /** The bean that callers reach across the queue. */
    public interface Greeter {
        String greet(String name);
    }

    public static class SimpleGreeter implements Greeter {
        @Override
        public String greet(String name) {
            return "Hello, " + name + "!";
        }
    }

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        HazelcastInstance hazelcast = Hazelcast.newHazelcastInstance();
        GenericApplicationContext greetings = new GenericApplicationContext();
        greetings.registerBean("greeter", Greeter.class, SimpleGreeter::new);
        // refresh() must come before any use of the context, since a GenericApplicationContext
        // hands out no beans until it has been refreshed.
        greetings.refresh();

        SimpleRegistry registry = new SimpleRegistry();
        // HazelcastEndpoint.doStart looks the instance up under this name when each endpoint
        // starts, and fails with HazelcastComponentException if the name is absent; no hz= option
        // is given in the URIs below, so the default name must be the one registered.
        registry.put(HazelcastComponentConstants.DEFAULT_HAZELCAST_NAME, hazelcast);
        // "contextRegistry" is the name used after "hazelcast:invoker:", and "greetings" must
        // match the HEADER_CONTEXT_NAME value that the direct:greeter route sets.
        registry.put("contextRegistry", new ApplicationContextRegistry(Collections.singletonMap("greetings", greetings)));
        CamelContext camel = new DefaultCamelContext(registry);
        camel.addComponent("hazelcast", new HazelcastComponent());

        // Count 1: the example publishes exactly one topic message, and the subscriber route
        // counts down once for it.
        CountDownLatch published = new CountDownLatch(1);
        camel.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                // The proxy's calls arrive here as InOut requests, so QueueConsumer sends the
                // invoker's result back on the response queue that QueueProducer named.
                from("hazelcast:queue:requests").to("hazelcast:invoker:contextRegistry");
                // The proxy carries only the method and its arguments, so the route adds the
                // context and bean names as headers; they travel with the body inside the Message
                // wrapper across the queue.
                from("direct:greeter")
                        .setHeader(HazelcastComponentConstants.HEADER_CONTEXT_NAME, constant("greetings"))
                        .setHeader(HazelcastComponentConstants.HEADER_BEAN_NAME, constant("greeter"))
                        .to("hazelcast:queue:requests");
                // The processor turns each Map method call coming from the proxy into an operation
                // on the Hazelcast map "entries".
                from("direct:map").process(new CamelInvocationBeanToMapProcessor()).to("hazelcast:map:entries");
                // Runs on a Hazelcast listener thread, not on main. The "sender" header is printed
                // because TopicProducer wraps the headers together with the body.
                from("hazelcast:topic:news").process(exchange -> {
                    System.out.println("topic subscriber received: " + exchange.getIn().getBody()
                            + " (sender header: " + exchange.getIn().getHeader("sender") + ")");
                    published.countDown();
                });
            }
        });
        // The context must be started before the proxies are used, so that the queue consumer is
        // already polling when the first request is offered.
        camel.start();
        try {
            // Each greet call becomes an exchange sent to direct:greeter; greet returns a value,
            // so the call blocks until the reply arrives or QueueProducer's timeout (20 s by
            // default) runs out.
            Greeter greeter = ProxyHelper.createProxy(camel.getEndpoint("direct:greeter"), false, Greeter.class);
            System.out.println("greeter.greet(\"Ada\") across the queue: " + greeter.greet("Ada"));
            System.out.println("greeter.greet(\"Alan\") across the queue: " + greeter.greet("Alan"));

            // Map is used as a raw class here, which is why main suppresses unchecked warnings.
            Map<String, String> map = ProxyHelper.createProxy(camel.getEndpoint("direct:map"), false, Map.class);
            map.put("one", "1");
            map.put("two", "2");
            System.out.println("map.get(\"one\"): " + map.get("one"));
            System.out.println("map.size(): " + map.size());
            // Copying into a TreeSet sorts the keys, so the line reads [one, two] whatever order
            // the Hazelcast map gives.
            System.out.println("map.keySet(): " + new TreeSet<>(map.keySet()));

            // This is an InOnly send, so TopicProducer publishes and returns without waiting for
            // any subscriber.
            camel.createProducerTemplate().sendBodyAndHeader("hazelcast:topic:news", "hello, subscribers", "sender", "example");
            // The result of await is ignored: after 10 s the example goes on to shut down even if
            // the message never arrived.
            published.await(10, TimeUnit.SECONDS);
        } finally {
            // Camel stops first, so the queue polling thread and the topic listener end while the
            // Hazelcast member they use is still running.
            camel.stop();
            hazelcast.shutdown();
        }
    }
}
