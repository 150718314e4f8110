/*
 * Holds what the feature strategies share: a feature's id, name, variable flags and view choices
 * are written and read as attributes of the current node, and each subclass gets one alias. Number
 * arrays are turned into comma-separated text and back. Subclasses call marshalFeature or
 * marshalViewChoices from marshal, and the matching unmarshal helper after moving into the
 * feature's node, so each pair must use the attribute names the other writes.
 */
package com.ur.view.polyscope.persistence.installation.geom;

import com.ur.polyscope.persistence.ConversionStrategyTemplate;
import com.ur.polyscope.persistence.PersistReader;
import com.ur.polyscope.persistence.PersistWriter;

import gui.geom.JoggableGeomFeature;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The part every feature strategy shares: the feature's id, name, variable flags and view choices
 * as attributes, and lists of numbers as comma separated text.
 */
abstract class GeomFeatureConversionStrategy<T extends JoggableGeomFeature> extends ConversionStrategyTemplate<T> {

  private static final String ID = "id";
  private static final String NAME = "name";
  private static final String IS_VARIABLE = "isVariable";
  private static final String PERSISTED_IS_VARIABLE = "persistedIsVariable";
  private static final String SHOW_AXES = "showAxes";
  private static final String JOGGABLE = "joggable";

  private final String alias;

  GeomFeatureConversionStrategy(Class<T> type, String alias) {
    super(type);
    this.alias = alias;
  }

  @Override
  public Map<String, Class<? extends T>> getClassAliases(boolean forMarshalling) {
    Map<String, Class<? extends T>> result = new HashMap<String, Class<? extends T>>();
    // Maps the one alias given to the constructor to the subclass's type, both for writing and for
    // reading.
    result.put(alias, getType());
    return result;
  }

  /**
   * The view choices only, for the features whose id and name are fixed.
   */
  static void marshalViewChoices(JoggableGeomFeature feature, PersistWriter writer) {
    writer.addAttribute(SHOW_AXES, feature.getShowAxes());
    writer.addAttribute(JOGGABLE, feature.isJoggableEnabled());
  }

  static void unmarshalViewChoices(JoggableGeomFeature feature, PersistReader reader) {
    feature.setShowAxes(reader.getBooleanAttribute(SHOW_AXES));
    feature.setJoggableEnabled(reader.getBooleanAttribute(JOGGABLE));
  }

  static void marshalFeature(JoggableGeomFeature feature, PersistWriter writer) {
    writer.addAttribute(ID, feature.getId());
    writer.addAttribute(NAME, feature.getName());
    writer.addAttribute(IS_VARIABLE, feature.isVariable());
    writer.addAttribute(PERSISTED_IS_VARIABLE, feature.getPersistedIsVariable());
    marshalViewChoices(feature, writer);
  }

  static void unmarshalFeature(JoggableGeomFeature feature, PersistReader reader) {
    // UUID.fromString throws on a missing or malformed id, so a feature without a valid id cannot
    // be read.
    feature.setId(UUID.fromString(reader.getStringAttribute(ID)));
    feature.setName(reader.getStringAttribute(NAME));
    feature.setIsVariable(reader.getBooleanAttribute(IS_VARIABLE), false);
    feature.setPersistedIsVariable(reader.getBooleanAttribute(PERSISTED_IS_VARIABLE));
    unmarshalViewChoices(feature, reader);
  }

  static String toText(double... values) {
    StringBuilder result = new StringBuilder();
    for (double each : values) {
      // A comma goes before every value but the first, so the values 1.0 and 2.5 become 1.0,2.5.
      if (result.length() > 0) {
        result.append(',');
      }
      result.append(each);
    }
    return result.toString();
  }

  static double[] fromText(String text) {
    // Null or empty text gives an empty array rather than an error; toPose in the point strategy
    // turns that into a default pose.
    if (text == null || text.isEmpty()) {
      return new double[0];
    }
    String[] parts = text.split(",");
    double[] result = new double[parts.length];
    for (int i = 0; i < parts.length; i++) {
      // parseDouble throws NumberFormatException on any part that is not a number, such as the
      // empty part that 1,,2 splits into.
      result[i] = Double.parseDouble(parts[i]);
    }
    return result;
  }
}
