package com.ur.view.polyscope.persistence.installation;

import com.ur.polyscope.installation.IgnorePersistence;
import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.InstallationComponent;
import com.ur.polyscope.persistence.ConversionStrategyTemplate;
import com.ur.polyscope.persistence.PersistReader;
import com.ur.polyscope.persistence.PersistWriter;

/**
 * The installation in the current layout: a node named Installation holding one component node
 * per component, each marked with its class; components kept in files of their own are left out.
 */
public class RobotInstallationConverterStrategy_v3_1 extends ConversionStrategyTemplate<Installation> {

  private static final String INSTALLATION = "Installation";
  private static final String COMPONENT = "component";

  public RobotInstallationConverterStrategy_v3_1() {
    super(Installation.class);
  }

  @Override
  public boolean canUnmarshal(PersistReader reader) {
    return INSTALLATION.equals(reader.peekNextNode());
  }

  @Override
  public void marshal(Installation toPersist, PersistWriter writer) {
    for (InstallationComponent each : toPersist.getComponents()) {
      if (!(each instanceof IgnorePersistence)) {
        writer.writeObject(COMPONENT, each);
      }
    }
  }

  @Override
  public Installation unmarshal(PersistReader reader) {
    Installation result = new Installation();
    reader.moveToChildNode();
    while (reader.hasMoreNodes()) {
      reader.moveToChildNode();
      result.setComponent((InstallationComponent) reader.readObject());
      reader.moveToParentNode();
    }
    reader.moveToParentNode();
    return result;
  }
}
