/*
 * Declares the texts for the tool communication settings: a label for each setting, one getter per
 * value, and stopBits, parities and baudRates, which take an enum value and return its text. As in
 * CommandNamesResource, get, contains and getKeys give raw access by key.
 */
package com.ur.i18n;

import com.ur.view.constants.toolcomm.BaudRate;
import com.ur.view.constants.toolcomm.Parity;
import com.ur.view.constants.toolcomm.StopBits;

/**
 * Translated texts for enum values, such as the tool communication settings.
 */
public interface EnumsResource
{
    String toolcommBaudrate();

    String toolcommParity();

    String toolcommStopbits();

    String stopBits(Enum<StopBits> stopBit);

    String ONE();

    String TWO();

    String parities(Enum<Parity> parity);

    String NONE();

    String ODD();

    String EVEN();

    /**
     * Takes the value typed as Enum<BaudRate>, so the text is picked per value rather than by a
     * fixed getter such as baud9600.
     */
    String baudRates(Enum<BaudRate> baudRate);

    String baudUnknown();

    String baud9600();

    String baud19200();

    String baud38400();

    String baud57600();

    String baud115200();

    String baud1000000();

    String baud2000000();

    String baud5000000();

    String devTooldigitaloutputmode();

    @Deprecated
    String get(String key);

    boolean contains(String key);

    Iterable<String> getKeys();
}
