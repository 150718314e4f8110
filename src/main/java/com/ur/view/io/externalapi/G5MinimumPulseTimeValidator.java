/*
 * Rejects pulse-time entries below 0.002 seconds, passing that bound to MinimumPulseTimeValidator.
 */
package com.ur.view.io.externalapi;

import com.ur.i18n.TextResource;

import javax.inject.Inject;

public class G5MinimumPulseTimeValidator extends MinimumPulseTimeValidator {
    @Inject
    public G5MinimumPulseTimeValidator(TextResource textResource) {
        super(textResource, 0.002);
    }
}
