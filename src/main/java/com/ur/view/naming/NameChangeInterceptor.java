/*
 * Interceptor that routes calls to methods tagged with the given annotation through the naming
 * service. It redirects a call on a NamedEntity whose first argument is a String. During undo or
 * redo the original method runs and the naming service is told the old and new names. Otherwise
 * the naming service applies the candidate name and the original method is not invoked. The
 * undo/redo and naming services arrive by setter injection and must be set before the first
 * processed call.
 */
package com.ur.view.naming;

import com.ur.injection.ChainingInterceptor;
import com.ur.lang.ClassUtils;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.reversible.UndoRedoService;

import gui.program.ProgramUndoRedoService;

import java.lang.annotation.Annotation;

import javax.inject.Inject;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class NameChangeInterceptor extends ChainingInterceptor {

  private final Class<? extends Annotation> nameChangeTag;
  private UndoRedoService<AbstractProgramNode> undoRedo;
  private NamingService namingService;
  /**
   * True while process runs, so shouldProcess rejects tagged calls made from inside it, such as a
   * name the naming service sets, and they are not redirected again. The finally block resets it
   * even when the call throws.
   */
  private boolean intercepting;

  public NameChangeInterceptor(final Class<? extends Annotation> nameChangeTag, final MethodInterceptor next) {
    super(next);
    this.nameChangeTag = nameChangeTag;
    intercepting = false;
  }

  @Inject
  public void setUndoRedoService(final ProgramUndoRedoService undoRedo) {
    this.undoRedo = undoRedo;
  }

  @Inject
  public void setNamingService(final NamingService namingService) {
    this.namingService = namingService;
  }

  @Override
  protected boolean shouldProcess(final MethodInvocation invocation) {
    if (!intercepting && ClassUtils.hasAnnotation(invocation.getMethod(), nameChangeTag)) {
      return true;
    }

    return false;
  }

  @Override
  protected Object process(final MethodInvocation invocation) throws Throwable {
    try {
      intercepting = true;
      final Object invocationTarget = invocation.getThis();
      final Object[] arguments = invocation.getArguments();
      if ((invocationTarget instanceof NamedEntity) && (arguments.length > 0) && (arguments[0]
              instanceof String)) {
        final NamedEntity entity = (NamedEntity) invocationTarget;
        final String nameCandidate = (String) arguments[0];
        if (undoRedo.isUndoingOrRedoing()) {
          final String oldName = entity.getName();
          final Object result = invocation.proceed();
          namingService.updateName(entity, oldName, entity.getName());
          return result;

        } else {
          namingService.setNameOfEntity(entity, nameCandidate);
          // The intercepted method is skipped, and its caller receives null whatever the method's
          // return type.
          return null;
        }
      }

      return invocation.proceed();
    } finally {
      intercepting = false;
    }
  }
}
