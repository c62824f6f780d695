/*
 * Declares one public string constant, SPECTRUM_EXCEPTION, for payload messages.
 */
package com.pb.spectrum.platform.server.common.remote.camel.hazelcast;

public class PayloadMessageConstants {

    public static final String SPECTRUM_EXCEPTION = "SpectrumException";

}
