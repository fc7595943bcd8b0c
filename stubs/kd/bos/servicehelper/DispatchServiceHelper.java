package kd.bos.servicehelper;

import java.lang.reflect.Method;

/**
 * Stand-in for the host's service dispatch: IXxxService of a cloud and app is served by
 * kd.cloud.app.service.impl.XxxServiceImpl, whose public method of that name is called.
 */
public class DispatchServiceHelper {

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... paras) {
        String className = "kd." + cloudId + "." + appId + ".service.impl." + serviceName.substring(1) + "Impl";
        try {
            Object service = Class.forName(className).getDeclaredConstructor().newInstance();
            for (Method method : service.getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == paras.length) {
                    return method.invoke(service, paras);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot call " + className + "." + methodName, e);
        }
        throw new IllegalArgumentException(className + " has no method " + methodName);
    }
}
