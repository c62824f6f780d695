// Stand-in for the context registry of the server that loads this component: it holds the named
// Spring contexts handed to its constructor and has only the members this component calls. It is
// compiled for the tests and the example and left out of the jar.
package com.g1.dcg.server.spring.registry;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.ApplicationContext;

public class ApplicationContextRegistry {

    private final Map<String, ApplicationContext> contexts;

    public ApplicationContextRegistry(Map<String, ApplicationContext> contexts) {
        this.contexts = new HashMap<>(contexts);
    }

    public ApplicationContext getApplicationContext(String contextName) {
        return contexts.get(contextName);
    }

    /**
     * The bean of that name in that context, or null when the context or the bean is absent.
     */
    public Object findBean(String contextName, String beanName) {
        ApplicationContext context = getApplicationContext(contextName);
        if (context == null || beanName == null || !context.containsBean(beanName)) {
            return null;
        }
        return context.getBean(beanName);
    }
}
