package com.ur.view.polyscope.persistence.installation;

import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.InstallationComponent;
import com.ur.polyscope.persistence.ConversionStrategyTemplate;
import com.ur.polyscope.persistence.PersistReader;
import com.ur.polyscope.persistence.PersistWriter;

/**
 * Reads the older installation layout, which kept the components as a map field: a "components"
 * node of entries, each a class node and the component's node named by its class.
 */
public class RobotInstallationConverterStrategy_v3_0 extends ConversionStrategyTemplate<Installation> {

  private static final String COMPONENTS = "components";
  private static final String CLASS_KEY = "java-class";

  public RobotInstallationConverterStrategy_v3_0() {
    super(Installation.class);
  }

  @Override
  public boolean canUnmarshal(PersistReader reader) {
    return COMPONENTS.equals(reader.peekNextNode());
  }

  /**
   * Installations are written in the newer layout only.
   */
  @Override
  public void marshal(Installation toPersist, PersistWriter writer) {
    throw new UnsupportedOperationException("The 3.0 installation layout is only read");
  }

  @Override
  public Installation unmarshal(PersistReader reader) {
    Installation result = new Installation();
    reader.moveToChildNode();
    while (reader.hasMoreNodes()) {
      reader.moveToChildNode();
      while (reader.hasMoreNodes()) {
        reader.moveToChildNode();
        if (!reader.isNode(CLASS_KEY)) {
          result.setComponent((InstallationComponent) reader.readObject());
        }
        reader.moveToParentNode();
      }
      reader.moveToParentNode();
    }
    reader.moveToParentNode();
    return result;
  }
}
