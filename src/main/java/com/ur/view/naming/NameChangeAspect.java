package com.ur.view.naming;

import com.ur.polyscope.viewfacade.aspects.interception.InterceptionUtils;

import org.aopalliance.intercept.MethodInterceptor;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclarePrecedence;

/**
 * Runs the {@link NameChangeInterceptor} the program sets around every method annotated with
 * NameChange. It runs outside the undo recording, so a rename the naming service applies is
 * recorded once.
 */
@Aspect
@DeclarePrecedence("com.ur.view.naming.NameChangeAspect, com.ur.polyscope.program.undoredo.ProgramUndoRedoAspect")
public class NameChangeAspect {

    private static MethodInterceptor interceptor = null;

    public static void setInterceptor(MethodInterceptor myInterceptor) {
        interceptor = myInterceptor;
    }

    @Around("execution(@com.ur.polyscope.viewfacade.aspects.NameChange * *.*(..))")
    public Object aroundAnnotatedMethod(ProceedingJoinPoint jp) throws Throwable {
        return InterceptionUtils.intercept(jp, interceptor);
    }
}
