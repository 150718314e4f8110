/*
 * An AspectJ aspect that wraps each execution of any method annotated with ProgramTreeChange,
 * passing the join point and a statically held MethodInterceptor to InterceptionUtils.intercept
 * and returning its result.
 */
package com.ur.view.polyscope.interception;

import com.ur.polyscope.viewfacade.aspects.interception.InterceptionUtils;

import org.aopalliance.intercept.MethodInterceptor;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class ProgramExecutionStateAspect {

    /**
     * Shared by all uses of the aspect; null until setInterceptor is called.
     */
    private static MethodInterceptor interceptor = null;

    public static void setInterceptor(MethodInterceptor myInterceptor) {
        interceptor = myInterceptor;
    }

    @Around(value= "execution(@com.ur.polyscope.program.undoredo.ProgramTreeChange * *.*(..))")
    public Object aroundAnnotatedMethod(ProceedingJoinPoint jp) throws Throwable {
        return InterceptionUtils.intercept(jp, interceptor);
    }
}
