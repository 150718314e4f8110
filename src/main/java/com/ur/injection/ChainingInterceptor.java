package com.ur.injection;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * An interceptor that handles the calls it chooses and passes the others to the next interceptor.
 */
public abstract class ChainingInterceptor implements MethodInterceptor {

  private final MethodInterceptor next;

  protected ChainingInterceptor(MethodInterceptor next) {
    this.next = next;
  }

  @Override
  public Object invoke(MethodInvocation invocation) throws Throwable {
    return shouldProcess(invocation) ? process(invocation) : next.invoke(invocation);
  }

  protected abstract boolean shouldProcess(MethodInvocation invocation);

  protected abstract Object process(MethodInvocation invocation) throws Throwable;
}
