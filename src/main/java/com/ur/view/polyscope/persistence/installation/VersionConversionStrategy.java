/*
 * Writes a Version as five attributes on one node and reads them back. Reading moves into the node
 * first and always moves back out, even when a read throws. The alias map gives the node the name
 * Version in the file.
 */
package com.ur.view.polyscope.persistence.installation;

import com.ur.polyscope.persistence.ConversionStrategyTemplate;
import com.ur.polyscope.persistence.PersistReader;
import com.ur.polyscope.persistence.PersistWriter;
import com.ur.polyscope.version.Version;

import java.util.HashMap;
import java.util.Map;

/**
 * A software version in the installation file: its name, numbers and suffix as attributes of one
 * node.
 */
public class VersionConversionStrategy extends ConversionStrategyTemplate<Version> {

  private static final String NAME = "name";
  private static final String MAJOR = "major";
  private static final String MINOR = "minor";
  private static final String BUGFIX = "bugfix";
  private static final String SUFFIX = "suffix";

  public VersionConversionStrategy() {
    super(Version.class);
  }

  @Override
  public void marshal(Version toPersist, PersistWriter writer) {
    writer.addAttribute(NAME, toPersist.getName());
    writer.addAttribute(MAJOR, toPersist.getMajor());
    writer.addAttribute(MINOR, toPersist.getMinor());
    writer.addAttribute(BUGFIX, toPersist.getBugfix());
    writer.addAttribute(SUFFIX, toPersist.getSuffix());
  }

  @Override
  public Version unmarshal(PersistReader reader) {
    reader.moveToChildNode();
    try {
      // A null suffix is turned into an empty string, so the Version is never built with a null
      // suffix.
      String suffix = reader.getStringAttribute(SUFFIX);
      return new Version(reader.getStringAttribute(NAME), reader.getIntegerAttribute(MAJOR),
          reader.getIntegerAttribute(MINOR), reader.getIntegerAttribute(BUGFIX), suffix == null ? "" : suffix);
    } finally {
      // The finally keeps the reader's depth balanced with the moveToChildNode above, so the
      // caller's next read starts at the right node.
      reader.moveToParentNode();
    }
  }

  @Override
  public Map<String, Class<? extends Version>> getClassAliases(boolean forMarshalling) {
    Map<String, Class<? extends Version>> result = new HashMap<String, Class<? extends Version>>();
    result.put("Version", Version.class);
    return result;
  }
}
