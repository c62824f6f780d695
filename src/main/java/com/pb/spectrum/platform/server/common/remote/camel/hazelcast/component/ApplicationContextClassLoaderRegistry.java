/*
 * Resolves the class loader used to deserialize a Camel message payload. It reads the context name
 * header and asks the injected context registry for that application context's class loader, so
 * setContextRegistry must be called before findClassLoader.
 */
package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component;

import com.g1.dcg.server.spring.registry.ApplicationContextRegistry;

import org.springframework.context.ApplicationContext;

/**
 * Uses the Spectrum ContextRegistry to find a classloader by context name.
 */
public class ApplicationContextClassLoaderRegistry implements ClassLoaderRegistry {

    private ApplicationContextRegistry contextRegistry;

    public void setContextRegistry(ApplicationContextRegistry contextRegistry) {
        this.contextRegistry = contextRegistry;
    }

    @Override
    public ClassLoader findClassLoader(org.apache.camel.Message message) {
        String contextName = message.getHeader(HazelcastComponentConstants.HEADER_CONTEXT_NAME, String.class);
        // A missing header fails at once instead of looking up a null name.
        if (contextName == null) {
            throw new IllegalArgumentException("contextName cannot be null");
        }

        ApplicationContext applicationContext = contextRegistry.getApplicationContext(contextName);
        // An unknown context name yields null rather than an exception, so callers receive no
        // class loader.
        return applicationContext != null ? applicationContext.getClassLoader() : null;
    }
}
