/*
 * Calls the bean "list" of the context "letters" (["a", "b"]) along two paths. direct:local goes
 * straight to the invoker. direct:remote crosses queue "invocations", whose consumer route feeds
 * the invoker and sends the reply back. The tests show the same results on both paths. An
 * exception thrown by the method returns as the out body with SPECTRUM_EXCEPTION set. A missing
 * bean is an exchange exception locally, but a flagged reply body across the queue.
 */
package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.PayloadMessageConstants;

import java.util.List;

import org.apache.camel.Exchange;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.component.bean.BeanInvocation;
import org.apache.camel.component.bean.ProxyHelper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RemoteMethodInvokerTest extends HazelcastTestSupport {

    @BeforeEach
    void start() throws Exception {
        camel(new RouteBuilder() {
            @Override
            public void configure() {
                // The proxies send only the method and arguments, so these routes add the context
                // and bean names.
                from("direct:local").setHeader(HazelcastComponentConstants.HEADER_CONTEXT_NAME, constant("letters"))
                        .setHeader(HazelcastComponentConstants.HEADER_BEAN_NAME, constant("list"))
                        .to("hazelcast:invoker:" + CONTEXT_REGISTRY);
                from("direct:remote").setHeader(HazelcastComponentConstants.HEADER_CONTEXT_NAME, constant("letters"))
                        .setHeader(HazelcastComponentConstants.HEADER_BEAN_NAME, constant("list"))
                        .to("hazelcast:queue:invocations");
                // Because the requests from direct:remote are InOut, the invoker's result goes
                // back on the response queue that QueueProducer created.
                from("hazelcast:queue:invocations").to("hazelcast:invoker:" + CONTEXT_REGISTRY);
            }
        });
    }

    /**
     * Builds by hand the same BeanInvocation a proxy would send for List.get(int), and sets the
     * headers itself so the bean name can vary; request is InOut and returns the finished
     * exchange.
     */
    private Exchange get(String uri, String bean, int index) throws Exception {
        BeanInvocation invocation = new BeanInvocation(List.class.getMethod("get", int.class), new Object[]{index});
        return context.createProducerTemplate().request(uri, e -> {
            e.getIn().setHeader(HazelcastComponentConstants.HEADER_CONTEXT_NAME, "letters");
            e.getIn().setHeader(HazelcastComponentConstants.HEADER_BEAN_NAME, bean);
            e.getIn().setBody(invocation);
        });
    }

    @Test
    @SuppressWarnings("unchecked")
    void aBeanIsCalledDirectlyAndAcrossTheQueue() throws Exception {
        List<String> local = ProxyHelper.createProxy(context.getEndpoint("direct:local"), false, List.class);
        List<String> remote = ProxyHelper.createProxy(context.getEndpoint("direct:remote"), false, List.class);
        // The local call gives size 2; the remote call gets "b" after the request and the reply
        // have each crossed a Hazelcast queue.
        assertEquals(2, local.size());
        assertEquals("b", remote.get(1));
    }

    @Test
    void aThrownExceptionComesBackAsBody() throws Exception {
        // Index 5 on the two-element list throws IndexOutOfBoundsException, which comes back as
        // the out body with the flag set, not as an exchange exception.
        Exchange exchange = get("hazelcast:invoker:" + CONTEXT_REGISTRY, "list", 5);
        assertInstanceOf(IndexOutOfBoundsException.class, exchange.getOut().getBody());
        assertEquals(true, exchange.getOut().getHeader(PayloadMessageConstants.SPECTRUM_EXCEPTION));
    }

    @Test
    void anUnknownBeanFails() throws Exception {
        // Called directly, a missing bean leaves HazelcastComponentException on the exchange.
        assertInstanceOf(HazelcastComponentException.class, get("hazelcast:invoker:" + CONTEXT_REGISTRY, "missing", 0).getException());

        // Across the queue, QueueConsumer catches that exception and sends it as a flagged reply
        // body, and QueueProducer copies it into the out message without rethrowing it.
        Exchange remote = get("hazelcast:queue:invocations", "missing", 0);
        assertInstanceOf(HazelcastComponentException.class, remote.getOut().getBody());
        assertEquals(true, remote.getOut().getHeader(PayloadMessageConstants.SPECTRUM_EXCEPTION));
    }
}
