/*
 * Rejects pulse-time entries below 0.008 seconds, passing that bound to MinimumPulseTimeValidator.
 */
package com.ur.view.io.externalapi;

import com.ur.i18n.TextResource;

import javax.inject.Inject;

public class G3MinimumPulseTimeValidator extends MinimumPulseTimeValidator {
    @Inject
    public G3MinimumPulseTimeValidator(TextResource textResource) {
        super(textResource, 0.008);
    }
}
