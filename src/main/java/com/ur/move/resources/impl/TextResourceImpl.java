/*
 * Loads a single resource bundle when built, using the locale the LocaleProvider gives at that
 * moment and reading the bundle through UTF8Control. Every text method goes through get with its
 * own key and English default. The locale is read only in the constructor, so a later language
 * change shows up only in a new instance.
 */
package com.ur.move.resources.impl;

import com.ur.lang.resources.LocaleProvider;
import com.ur.lang.resources.UTF8Control;
import com.ur.move.resources.TextResource;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.inject.Inject;

/**
 * The move screens' texts from the text bundle of the user's language; each falls back to its
 * English text when the bundle has no entry for its key.
 */
public class TextResourceImpl implements TextResource {

    private final ResourceBundle resource;

    @Inject
    public TextResourceImpl(LocaleProvider localeProvider) {
        // ResourceBundle.getBundle throws MissingResourceException when no bundle exists for the
        // base name at all, so only missing keys, not a missing bundle, fall back to English.
        resource = ResourceBundle.getBundle("i18n/text/ur_gui_text", localeProvider.getLocale(), new UTF8Control());
    }

    /**
     * The key and the English text are passed separately, so a key such as toolPosition can differ
     * from its default, Tool Position.
     */
    private String get(String key, String english) {
        try {
            return resource.getString(key);
        } catch (MissingResourceException e) {
            return english;
        }
    }

    @Override
    public String Message() {
        return get("Message", "Message");
    }

    @Override
    public String Move() {
        return get("Move", "Move");
    }

    @Override
    public String OK() {
        return get("OK", "OK");
    }

    @Override
    public String Cancel() {
        return get("Cancel", "Cancel");
    }

    @Override
    public String toolPosition() {
        return get("toolPosition", "Tool Position");
    }

    @Override
    public String jointPositions() {
        return get("jointPositions", "Joint Positions");
    }

    @Override
    public String moveRobotTo() {
        return get("moveRobotTo", "Move the robot to:");
    }

    @Override
    public String autoMove() {
        return get("autoMove", "Auto");
    }

    @Override
    public String robotIsAtPosition() {
        return get("robotIsAtPosition", "The robot is at the position.");
    }

    @Override
    public String alreadyAtPosition() {
        return get("alreadyAtPosition", "The robot is already at the position.");
    }

    @Override
    public String positionNotReachable() {
        return get("positionNotReachable", "Position not reachable");
    }

    @Override
    public String positionNotReachableExplanation() {
        return get("positionNotReachableExplanation", "The robot cannot reach this position.");
    }
}
