package com.ur.polyscope.program;

import javax.inject.Singleton;

/**
 * Tells whether a program is being loaded from its file just now.
 */
@Singleton
public class ProgramLoadingContext {

  private volatile boolean loading;

  public boolean isLoading() {
    return loading;
  }

  public void setLoading(boolean loading) {
    this.loading = loading;
  }
}
