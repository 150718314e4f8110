/*
 * Adapts an AspectJ join point into an aopalliance MethodInvocation so that a MethodInterceptor
 * can wrap it. The interceptor decides whether and when to call proceed, and that call resumes the
 * join point with the shared argument array.
 */
package com.ur.polyscope.viewfacade.aspects.interception;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * Lets an aopalliance {@link MethodInterceptor} run around an AspectJ join point.
 */
public final class InterceptionUtils {

    private InterceptionUtils() {
    }

    /**
     * Proceeds straight away when there is no interceptor.
     */
    public static Object intercept(final ProceedingJoinPoint jp, MethodInterceptor interceptor) throws Throwable {
        if (interceptor == null) {
            return jp.proceed();
        }
        // The array is read once and shared: getArguments and proceed both use this same array, so
        // changes the interceptor makes to its elements are passed on to the join point.
        final Object[] arguments = jp.getArgs();
        return interceptor.invoke(new MethodInvocation() {
            @Override
            public Method getMethod() {
                // Assumes the join point has a method signature, so the cast fails for any other
                // kind of join point.
                return ((MethodSignature) jp.getSignature()).getMethod();
            }

            @Override
            public Object[] getArguments() {
                return arguments;
            }

            @Override
            public Object proceed() throws Throwable {
                return jp.proceed(arguments);
            }

            @Override
            public Object getThis() {
                return jp.getThis();
            }

            @Override
            public AccessibleObject getStaticPart() {
                // Reports the intercepted method as the static part, because the invocation
                // exposes no separate joinpoint object.
                return getMethod();
            }
        });
    }
}
