/*
 * Checks that the class-loader lookup is driven by the context-name header. With no header it
 * throws IllegalArgumentException, a known name gives that context's class loader, and an unknown
 * name gives null.
 */
package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.g1.dcg.server.spring.registry.ApplicationContextRegistry;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;

import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.impl.DefaultMessage;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;

class ApplicationContextClassLoaderRegistryTest {

    @Test
    void findsTheClassLoaderOfTheNamedContext() {
        GenericApplicationContext letters = new GenericApplicationContext();
        // An empty URLClassLoader is a distinct instance, so assertSame proves that the context's
        // own loader is returned and not some default one.
        ClassLoader classLoader = new URLClassLoader(new URL[0]);
        letters.setClassLoader(classLoader);
        ApplicationContextClassLoaderRegistry registry = new ApplicationContextClassLoaderRegistry();
        registry.setContextRegistry(new ApplicationContextRegistry(Collections.singletonMap("letters", letters)));
        // One message is reused through the steps below: it starts with no headers, and each step
        // changes the one header.
        DefaultMessage message = new DefaultMessage(new DefaultCamelContext());

        assertThrows(IllegalArgumentException.class, () -> registry.findClassLoader(message));
        message.setHeader(HazelcastComponentConstants.HEADER_CONTEXT_NAME, "letters");
        assertSame(classLoader, registry.findClassLoader(message));
        message.setHeader(HazelcastComponentConstants.HEADER_CONTEXT_NAME, "unknown");
        assertNull(registry.findClassLoader(message));
    }
}
