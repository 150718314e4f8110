package com.ur.polyscope.installation;

import com.ur.polyscope.persistence.ConversionStrategy;

/**
 * A conversion strategy for a part of the installation file; the installation file's writer and
 * reader take every one bound to this extension point.
 */
public interface InstallationComponentConversionStrategy<T> extends ConversionStrategy<T> {
}
