/*
 * Records a call to a named method with given parameter types and arguments on a target object,
 * and performs it by reflection on each commit, discarding any return value.
 */
package org.norverio.library;

import java.lang.reflect.Method;

public class MethodExecutor implements Executor{
    String methodName = null;
    Object[] methodParm = null;
    Class[] methodSignature = null;
    Object object = null;
    public MethodExecutor(Object object, String methodName, Object[] methodParm, Class[] methodSignature){
        this.object=object;
        this.methodName=methodName;
        this.methodParm=methodParm;
        this.methodSignature=methodSignature;
    }
    public MethodExecutor(Object object, String methodName){
        this.object=object;
        this.methodName=methodName;
        this.methodParm = new Object[0];
        this.methodSignature = new Class[0];
    }
    @Override
    public void commit() throws Exception {
        // Only methods declared on the runtime class itself are found. Exceptions thrown by the
        // called method arrive wrapped in InvocationTargetException.
        Method met = object.getClass().getDeclaredMethod(methodName, methodSignature);
        met.setAccessible(true);
        met.invoke(object,methodParm);
    }
}
