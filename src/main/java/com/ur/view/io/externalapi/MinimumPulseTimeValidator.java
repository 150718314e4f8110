package com.ur.view.io.externalapi;

import com.ur.i18n.TextResource;
import com.ur.lang.StringUtils;
import com.ur.swing.validation.ValidationStrategy;

import org.apache.commons.lang3.math.NumberUtils;

public class MinimumPulseTimeValidator implements ValidationStrategy {

    private TextResource textResource;
    private double       minimumPulseTime;

    public MinimumPulseTimeValidator(TextResource textResource, double minimumPulseTime) {
        this.textResource = textResource;
        this.minimumPulseTime = minimumPulseTime;
    }

    @Override
    public boolean isValid(String content) {
        // A comma is read as the decimal separator, so "0,5" is checked as 0.5.
        content = content.replace(',', '.');
        // Text that is not a number fails. A value exactly equal to the minimum passes.
        try {
            if (!NumberUtils.isNumber(content) || Double.parseDouble(content) < minimumPulseTime) {
                return false;
            }
        }
        catch (NumberFormatException e) {
            return false;
        }

        return true;
    }

    @Override
    public String getErrorMessage(String content) {
        // Blank text or a lone "." gets an empty message. Text that does not parse, with a comma
        // read as the decimal separator as isValid reads it, gets the not-a-number message, and
        // any other text gets the minimum value.
        if (!StringUtils.isNullOrOnlyWhitespace(content) && !content.equals(".")) {
            try {
                Double.parseDouble(content.replace(',', '.'));
            }
            catch (Exception e) {
                return textResource.notANumber();
            }
            return textResource.MinimumPulseValue(String.valueOf(minimumPulseTime));
        }
        return "";
    }

    public String getErrorMessageEnglish(String content) {
        return "Minimum value is " + minimumPulseTime + " s";
    }
}
