/*
 * Checked Camel exception for this component that carries only a message text.
 */
package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component;

import org.apache.camel.CamelException;

public class HazelcastComponentException extends CamelException {
    public HazelcastComponentException(String message) {
        super(message);
    }
}
