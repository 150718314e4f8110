package com.ur.swing.units;

import com.ur.i18n.TextResource;
import com.ur.polyscope.valueobjects.Acceleration;
import com.ur.polyscope.valueobjects.Length;
import com.ur.polyscope.valueobjects.converters.UnitsValueConverterFactory;
import com.ur.view.Settings;

import gui.tools.LanguagePack;

import java.text.NumberFormat;

/**
 * Reads and writes lengths and accelerations as text in the display unit of the settings
 * (millimetres, inches); the model holds them in metres.
 */
public final class Units {

    private Units() {
    }

    /**
     * The texts that name units, such as mA and V.
     */
    public static TextResource getText() {
        return LanguagePack.getTextResource();
    }

    /**
     * Throws NumberFormatException when the text is not a number.
     */
    public static double convert_to_m(String text) {
        return UnitsValueConverterFactory.getLengthConverter().toModel(text).asDouble();
    }

    public static String convert_from_m(double metres) {
        return UnitsValueConverterFactory.getLengthConverter().fromModel(Length.from(metres, Length.Unit.SI));
    }

    /**
     * Throws NumberFormatException when the text is not a number.
     */
    public static double convert_to_m_s2(String text) {
        return UnitsValueConverterFactory.getAccelerationConverter().toModel(text).asDouble();
    }

    /**
     * The acceleration in the display unit, written with the metric or the US format.
     */
    public static String convert_from_m_s2(double metresPerSecond2, NumberFormat metricFormat, NumberFormat usFormat) {
        Acceleration acceleration = Acceleration.from(metresPerSecond2, Acceleration.Unit.SI);
        if (Settings.getUnits().isUS()) {
            return usFormat.format(acceleration.getIn(Acceleration.Unit.INCH_PER_S2));
        }
        return metricFormat.format(acceleration.getIn(Acceleration.Unit.MM_PER_S2));
    }
}
