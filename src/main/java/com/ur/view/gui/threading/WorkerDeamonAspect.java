/*
 * Intercepts each execution of a method annotated with WorkerDeamon and runs its body on a new
 * daemon thread named by the annotation, while the caller returns at once.
 */
package com.ur.view.gui.threading;

import com.ur.util.logging.Log;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * Moves every method annotated with {@link WorkerDeamon} onto a new daemon thread.
 */
@Aspect
public class WorkerDeamonAspect {

    @Around("execution(@com.ur.view.gui.threading.WorkerDeamon * *(..)) && @annotation(workerDeamon)")
    public Object runOnDeamonThread(final ProceedingJoinPoint joinPoint, WorkerDeamon workerDeamon) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The body runs here on the new thread, not on the caller's thread.
                    joinPoint.proceed();
                } catch (Throwable throwable) {
                    // The caller has already returned, so a failure in the body is only logged
                    // under the thread's name.
                    Log.error("Worker thread failed: " + Thread.currentThread().getName(), throwable);
                }
            }
        }, workerDeamon.name());
        // As a daemon, the thread does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
        // Returns null before the body has run, so the caller gets no result and no exception.
        return null;
    }
}
