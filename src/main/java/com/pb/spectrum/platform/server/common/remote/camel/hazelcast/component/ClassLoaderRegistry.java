package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component;

/**
 * In charge of finding and returning the classloader to be used for deserializing message payloads.
 */
public interface ClassLoaderRegistry {

    /**
     * Implementations may return null when no classloader is found for the message.
     */
    ClassLoader findClassLoader(org.apache.camel.Message message);

}
