/*
 * Turns a java.util.Map method call captured as a BeanInvocation into the header-and-body form the
 * map producer reads. The method name picks one of four groups by how its arguments travel: key
 * only in the object-id header, value only in the body, key and value in both, or nothing beyond
 * the operation. Every group stores the method name in the operation header. Names outside the
 * groups throw UnsupportedOperationException.
 */
package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.map;

import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.HazelcastComponentConstants;

import java.util.HashSet;
import java.util.Set;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.component.bean.BeanInvocation;

public class CamelInvocationBeanToMapProcessor implements Processor {

    /**
     * The four sets are filled once in the static block and share no names, so the order of the
     * checks in process does not change which handler runs.
     */
    private static final Set<String> ID_METHODS = new HashSet<>();
    private static final Set<String> BODY_METHODS = new HashSet<>();
    private static final Set<String> ID_BODY_METHODS = new HashSet<>();
    private static final Set<String> NO_ARG_METHODS = new HashSet<>();

    static {
        ID_METHODS.add("get");
        ID_METHODS.add("remove");
        ID_METHODS.add("containsKey");

        BODY_METHODS.add("containsValue");
        BODY_METHODS.add("putAll");

        ID_BODY_METHODS.add("put");

        NO_ARG_METHODS.add("clear");
        NO_ARG_METHODS.add("size");
        NO_ARG_METHODS.add("isEmpty");
        NO_ARG_METHODS.add("keySet");
        NO_ARG_METHODS.add("values");
        NO_ARG_METHODS.add("entrySet");
    }

    @Override
    public void process(Exchange exchange) {
        // The body must convert to a BeanInvocation; a null result throws IllegalStateException
        // naming the exchange.
        BeanInvocation beanInvocation = exchange.getIn().getBody(BeanInvocation.class);
        if (beanInvocation == null) {
            throw new IllegalStateException("body cannot be null: " + exchange);
        }

        // Dispatch is by name only, so every overload with that name goes to the same handler; for
        // example put(k, v) lands in processIdBodyMethod and ends with operation header "put",
        // object-id header k and body v.
        final String methodName = beanInvocation.getMethod().getName();
        if (ID_METHODS.contains(methodName)) {
            processIdMethod(exchange, beanInvocation);
        } else if (BODY_METHODS.contains(methodName)) {
            processBodyMethod(exchange, beanInvocation);
        } else if (ID_BODY_METHODS.contains(methodName)) {
            processIdBodyMethod(exchange, beanInvocation);
        } else if (NO_ARG_METHODS.contains(methodName)) {
            processNoArgMethod(exchange, beanInvocation);
        } else {
            throw new UnsupportedOperationException("Unsupported map method: " + beanInvocation.getMethod());
        }
    }

    private void processIdMethod(Exchange exchange, BeanInvocation beanInvocation) {
        // Argument counts are checked only by assert, which runs only when the JVM has assertions
        // enabled; otherwise the count is not checked here.
        assert beanInvocation.getArgs().length == 1 : "Invalid number of arguments (" + beanInvocation.getArgs().length + ") " +
                "for method: " + beanInvocation.getMethod();
        exchange.getIn().setHeader(HazelcastComponentConstants.HEADER_MAP_OPERATION, beanInvocation.getMethod().getName());
        exchange.getIn().setHeader(HazelcastComponentConstants.HEADER_MAP_OBJECT_ID, beanInvocation.getArgs()[0]);
    }

    private void processBodyMethod(Exchange exchange, BeanInvocation beanInvocation) {
        assert beanInvocation.getArgs().length == 1 : "Invalid number of arguments (" + beanInvocation.getArgs().length + ") " +
                "for method: " + beanInvocation.getMethod();
        exchange.getIn().setHeader(HazelcastComponentConstants.HEADER_MAP_OPERATION, beanInvocation.getMethod().getName());
        // The single argument of containsValue or putAll is a value or a whole map rather than a
        // key, so it replaces the body.
        exchange.getIn().setBody(beanInvocation.getArgs()[0]);
    }

    private void processIdBodyMethod(Exchange exchange, BeanInvocation beanInvocation) {
        assert beanInvocation.getArgs().length == 2 : "Invalid number of arguments (" + beanInvocation.getArgs().length + ") " +
                "for method: " + beanInvocation.getMethod();
        exchange.getIn().setHeader(HazelcastComponentConstants.HEADER_MAP_OPERATION, beanInvocation.getMethod().getName());
        // Key and value go to the same header and body slots that the get and remove handlers use,
        // so the producer reads every key from one place.
        exchange.getIn().setHeader(HazelcastComponentConstants.HEADER_MAP_OBJECT_ID, beanInvocation.getArgs()[0]);
        exchange.getIn().setBody(beanInvocation.getArgs()[1]);
    }

    private void processNoArgMethod(Exchange exchange, BeanInvocation beanInvocation) {
        assert beanInvocation.getArgs() == null : "Invalid number of arguments (" + beanInvocation.getArgs().length + ") " +
                "for method: " + beanInvocation.getMethod();
        // Only the operation header is set, so the body still holds the BeanInvocation.
        exchange.getIn().setHeader(HazelcastComponentConstants.HEADER_MAP_OPERATION, beanInvocation.getMethod().getName());
    }
}
