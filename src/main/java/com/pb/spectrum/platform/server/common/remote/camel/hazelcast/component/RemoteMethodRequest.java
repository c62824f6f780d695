package com.pb.spectrum.platform.server.common.remote.camel.hazelcast.component;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
 * The RemoteMethodInvoker request that contains all required information to execute a method.
 */
public class RemoteMethodRequest implements Serializable {

    /**
     * Every field is serializable or a Class, so the whole request can travel between nodes; all
     * argument values must be serializable too.
     */
    private String id;
    private String contextName;
    private String beanName;
    /**
     * Maximum time to wait for the remote method to run, stored as given with no unit conversion.
     */
    private long timeout;
    private Class<?> beanType;
    private String methodName;
    /**
     * Parameter types select the exact overload together with the method name, so they must line
     * up one to one with the arguments.
     */
    private Class<?>[] parameterTypes;
    private Object[] methodArguments;

    // Constructors
    //===================================================================================================================

    public RemoteMethodRequest() {}

    /**
     * Instantiates a new RemoteMethodRequest
     *
     * @param id               the id of this message
     * @param contextName      the name of the remote service spring context
     * @param beanName         the name of the remote service bean
     * @param beanType         the bean type
     * @param methodName       the name of the method to call
     * @param parameterTypes   the parameter types of the method
     * @param methodArguments  the arguments of the method
     * @param timeout          the maximum time to wait for the method execution
     */
    public RemoteMethodRequest(String id,
                               String contextName,
                               String beanName,
                               Class<?> beanType,
                               String methodName,
                               Class<?>[] parameterTypes,
                               Object[] methodArguments,
                               long timeout) {
        this.id = id;
        this.contextName = contextName;
        this.beanName = beanName;
        this.timeout = timeout;
        this.methodName = methodName;
        this.beanType = beanType;
        this.parameterTypes = parameterTypes;
        // The arrays are stored by reference, so changing them after construction changes the
        // request.
        this.methodArguments = methodArguments;
    }

    // Getters & Setters
    //===================================================================================================================

    public String getId() {
        return id;
    }

    public String getContextName() {
        return contextName;
    }

    public String getBeanName() {
        return beanName;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getMethodName() {
        return methodName;
    }

    public Class<?> getBeanType() {
        return beanType;
    }

    public Class<?>[] getParameterTypes() {
        return parameterTypes;
    }

    public Object[] getMethodArguments() {
        return methodArguments;
    }

    // Utilities
    //===================================================================================================================

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RemoteMethodRequest that = (RemoteMethodRequest) o;
        // Arrays are compared by content with Arrays.equals, not by reference, so two requests
        // with equal arguments are equal.
        return timeout == that.timeout &&
                Objects.equals(id, that.id) &&
                Objects.equals(contextName, that.contextName) &&
                Objects.equals(beanName, that.beanName) &&
                Objects.equals(beanType, that.beanType) &&
                Objects.equals(methodName, that.methodName) &&
                Arrays.equals(parameterTypes, that.parameterTypes) &&
                Arrays.equals(methodArguments, that.methodArguments);
    }

    @Override
    public int hashCode() {
        // Array fields are hashed by content separately, because Objects.hash would use their
        // identity hash and break the equals contract.
        int result = Objects.hash(id, contextName, beanName, timeout, beanType, methodName);
        result = 31 * result + Arrays.hashCode(parameterTypes);
        result = 31 * result + Arrays.hashCode(methodArguments);
        return result;
    }

    @Override
    public String toString() {
        // Arguments are printed with Arrays.toString, so their contents appear in logs.
        return "RemoteMethodRequest{" +
                "id='" + id + '\'' +
                ", contextName='" + contextName + '\'' +
                ", beanName='" + beanName + '\'' +
                ", timeout=" + timeout +
                ", beanType=" + beanType +
                ", methodName='" + methodName + '\'' +
                ", parameterTypes=" + Arrays.toString(parameterTypes) +
                ", methodArguments=" + Arrays.toString(methodArguments) +
                '}';
    }
}
