package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component;

/**
 * Constants used within the HazelcastComponent
 */
public interface HazelcastComponentConstants {

    /**
     * The name used internally to identify a {@link com.hazelcast.core.HazelcastInstance} in the {@link org.apache.camel.CamelContext}
     */
    String DEFAULT_HAZELCAST_NAME = "hazelcastInstance";

    /**
     * The string used within the uri to identify a queue endpoint
     */
    String QUEUE = "queue";

    /**
     * The string used within the uri to identify a topic endpoint
     */
    String TOPIC = "topic";

    /**
     * The string used within the uri to identify a spectrum remote method invoker endpoint
     */
    String INVOKER = "invoker";

    /**
     * The string used within the uri to identify a map endpoint
     */
    String MAP = "map";

    /**
     * The name of the header that defines which of the map operations to execute.
     */
    String HEADER_MAP_OPERATION = "CamelHazelcastOperationType";

    /**
     * The name of the header that holds the object id.
     */
    String HEADER_MAP_OBJECT_ID = "CamelHazelcastObjectId";

    /**
     * Values of the map operation header; each names the map method the map endpoint is asked to
     * run.
     */
    String MAP_OPERATION_GET = "get";
    String MAP_OPERATION_PUT = "put";
    String MAP_OPERATION_REMOVE = "remove";
    String MAP_OPERATION_CLEAR = "clear";
    String MAP_OPERATION_SIZE = "size";
    String MAP_OPERATION_IS_EMPTY = "isEmpty";
    String MAP_OPERATION_CONTAINS_KEY = "containsKey";
    String MAP_OPERATION_CONTAINS_VALUE = "containsValue";
    String MAP_OPERATION_PUT_ALL = "putAll";
    String MAP_OPERATION_KEY_SET = "keySet";
    String MAP_OPERATION_VALUES = "values";
    String MAP_OPERATION_ENTRY_SET = "entrySet";

    /**
     * The name of the header that defines the response queue to use
     */
    String HEADER_RESPONSE_QUEUE = "request.responseQueue";

    // Headers
    String HEADER_AUTHENTICATION = "spectrum.authentication";
    /**
     * Names the Spring context used to look up the classloader for deserializing payloads; the
     * classloader registry rejects messages without it.
     */
    String HEADER_CONTEXT_NAME = "spectrum.contextName";
    String HEADER_BEAN_NAME = "spectrum.beanName";
    String HEADER_MESSAGE_TYPE = "spectrum.messageType";
    String HEADER_NODE_FILTER = "spectrum.nodeFilter";
    String HEADER_TIMEOUT = "spectrum.timeout";
    /**
     * The header is named "maxRetries" although the constant is called retry count.
     */
    String HEADER_RETRY_COUNT = "spectrum.maxRetries";
    String HEADER_PREFER_LOCAL = "spectrum.preferLocal";

    /**
     * The name of the property used to store the classloader used for deserialization in a remote invocation.
     */
    String PROPERTY_CLASS_LOADER = "CamelHazelcastClassLoader";
}
