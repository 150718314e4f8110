package gui.installation.services;

import com.ur.injection.Builder;

import javax.inject.Inject;

/**
 * Static access to the program's services, for code that is not created by the injector. The
 * injector is handed in when the program starts.
 */
public final class LookupServiceFacade {

  private static Builder builder;

  private LookupServiceFacade() {
  }

  @Inject
  static void setBuilder(Builder builder) {
    LookupServiceFacade.builder = builder;
  }

  public static <T> T get(Class<T> type) {
    return builder.get(type);
  }
}
