/*
 * Runs a method call on a local bean: the incoming body holds the method and its arguments, and
 * two headers name the context and the bean. The registry is resolved once, when the producer is
 * built. process then finds the bean and runs the method under the bean's class loader. The result
 * becomes the outgoing body, while any failure goes to handleError, which flags it with a header
 * instead of throwing.
 */
package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.invoker;

import com.g1.dcg.server.spring.registry.ApplicationContextRegistry;
import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.PayloadMessageConstants;
import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.HazelcastComponentConstants;
import com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component.HazelcastComponentException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.component.bean.BeanInvocation;
import org.apache.camel.impl.DefaultProducer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteMethodInvokerProducer extends DefaultProducer {

    private final static Logger logger = LoggerFactory.getLogger(RemoteMethodInvokerProducer.class);

    private ApplicationContextRegistry contextRegistry;

    RemoteMethodInvokerProducer(Endpoint endpoint, String contextRegistryName) {
        super(endpoint);
        // Looked up at construction, so a wrong registry name fails when the endpoint creates its
        // producer rather than on the first exchange.
        this.contextRegistry = (ApplicationContextRegistry) getEndpoint().getCamelContext().getRegistry()
                                            .lookupByName(contextRegistryName);
        if (contextRegistry == null) {
            throw new IllegalStateException("Unable to find context registry: " + contextRegistryName);
        }

    }

    @Override
    public void process(Exchange exchange) throws HazelcastComponentException {
        BeanInvocation beanInvocation = exchange.getIn().getBody(BeanInvocation.class);
        if (beanInvocation == null) {
            throw new HazelcastComponentException("Bean invocation cannot be null");
        }

        Method method = beanInvocation.getMethod();

        // Either header may be absent; the values, null or not, go straight to findBean, and a
        // null bean ends the call with HazelcastComponentException.
        String contextName = exchange.getIn().getHeader(HazelcastComponentConstants.HEADER_CONTEXT_NAME, String.class);
        String beanName = exchange.getIn().getHeader(HazelcastComponentConstants.HEADER_BEAN_NAME, String.class);
        Object bean = contextRegistry.findBean(contextName, beanName);
        if (bean == null) {
            throw new HazelcastComponentException("Unable to find bean [" + beanName + "] in context [" + contextName + "]");
        }

        // Invoke with the bean's class loader as context class loader, restored afterwards
        ClassLoader currentClassLoader = Thread.currentThread().getContextClassLoader();
        // The bean's own loader becomes the context loader for the call; the finally block puts
        // the caller's loader back even when invoke fails.
        ClassLoader beanClassLoader = bean.getClass().getClassLoader();
        Thread.currentThread().setContextClassLoader(beanClassLoader);

        try {
            logger.debug("Invoking bean: {}:{}", contextName, beanName);
            // Args are passed as they are to Method.invoke, which accepts a null array for a
            // method with no parameters.
            Object result = method.invoke(bean, beanInvocation.getArgs());
            logger.debug("Returning result from {}:{} - [{}]", contextName, beanName, result);
            // The reply starts as a copy of the request, so the incoming headers stay visible, and
            // then its body is replaced by the return value, which is null for void methods.
            exchange.getOut().copyFrom(exchange.getIn());
            Message message = exchange.getOut();
            message.setHeaders(exchange.getIn().getHeaders());
            message.setBody(result);
        } catch (InvocationTargetException e) {
            logger.debug("Caught InvocationTargetException while invoking bean {}:{}: {}", contextName, beanName, e.getMessage());
            handleError(exchange, e.getTargetException());
        } catch (Throwable e) {
            logger.debug("Caught {}} while invoking bean {}:{}: {}", e, contextName, beanName, e.getMessage());
            handleError(exchange, e);
        } finally {
            Thread.currentThread().setContextClassLoader(currentClassLoader);
        }
    }

    /**
     * Turns a failure into a reply: the exception header is set to true and the body holds the
     * throwable, so callers must check that header to tell an error from a result.
     */
    private void handleError(Exchange exchange, Throwable e) {
        Message message = exchange.getOut();

        message.setHeader(PayloadMessageConstants.SPECTRUM_EXCEPTION, true);
        message.setBody(e);

        logger.debug("Exception:", e);
    }
}
