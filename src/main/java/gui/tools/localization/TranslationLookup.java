package gui.tools.localization;

import com.ur.injection.Builder;

import javax.inject.Inject;

/**
 * Finds the text bundles of the current language, e.g. TextResource or CommandNamesResource.
 */
public class TranslationLookup {

    private final Builder builder;

    @Inject
    public TranslationLookup(Builder builder) {
        this.builder = builder;
    }

    public <T> T get(Class<T> resourceType) {
        return builder.get(resourceType);
    }
}
