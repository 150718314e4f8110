package com.ur.polyscope.installation.aspect;

import com.ur.polyscope.installation.InstallationStateListener;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * Runs a method marked {@link com.ur.polyscope.installation.InstallationChangedEvent} and then
 * tells every {@link InstallationStateListener} that the installation was modified.
 * G3SmoothTransitionPanel is woven by hand and calls the advice itself.
 */
@Aspect
public class InstallationChangeEventAspect {
    private static final InstallationChangeEventAspect INSTANCE = new InstallationChangeEventAspect();

    /**
     * Declared here so the hand-woven class compiles against it in the same ajc run; ajc then adds
     * no aspectOf of its own and woven code calls this one.
     */
    public static InstallationChangeEventAspect aspectOf() {
        return INSTANCE;
    }

    @Around("execution(@com.ur.polyscope.installation.InstallationChangedEvent * *.*(..))"
            + " && !within(gui.polyscope.setup.G3SmoothTransitionPanel)")
    public Object aroundAnnotatedMethod(ProceedingJoinPoint jp) {
        Object result;
        try {
            result = jp.proceed();
        } catch (Throwable t) {
            throw InstallationChangeEventAspect.<RuntimeException>rethrow(t);
        }
        EventNotificationService.notify(InstallationStateListener.class, new NotificationStrategy<InstallationStateListener>() {
            @Override
            public void notify(InstallationStateListener listener) {
                listener.installationModified();
            }
        });
        return result;
    }

    /**
     * Throws t unchanged, checked or not: the hand-woven caller declares no Throwable.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E rethrow(Throwable t) throws E {
        throw (E) t;
    }
}
