/*
 * Writes an Installation to XML and reads it back through the Serialization facade. Each marshal
 * or unmarshal call creates a fresh serializer, registers tag aliases, conversion strategies and
 * omitted fields on it, and unmarshal also maps three legacy class names onto Installation.
 * Strategies come from the injected Builder or from the injected set of component strategies.
 * Output goes through an inner Writer decorator that logs a warning for any tag-like token
 * containing a dot, without changing what is written.
 */
package com.ur.view.polyscope.persistence.installation;

import com.ur.injection.Builder;
import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.InstallationComponent;
import com.ur.polyscope.installation.InstallationComponentConversionStrategy;
import com.ur.polyscope.persistence.CompositeConversionStrategy;
import com.ur.polyscope.persistence.ConversionStrategy;
import com.ur.polyscope.persistence.Serialization;
import com.ur.polyscope.persistence.SerializationFacade;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.util.logging.Log;
import com.ur.view.modbus.ModbusSignal;
import com.ur.view.modbus.ModbusSignalConversionStrategy;
import com.ur.view.modbus.ModbusUnitConversionStrategy;
import com.ur.view.polyscope.persistence.installation.geom.BaseViewConversionStrategy;
import com.ur.view.polyscope.persistence.installation.geom.CameraViewConversionStrategy;
import com.ur.view.polyscope.persistence.installation.geom.GeomLineNodeConversionStrategy;
import com.ur.view.polyscope.persistence.installation.geom.GeomPlaneNodeConversionStrategy;
import com.ur.view.polyscope.persistence.installation.geom.GeomPoseNodeConversionStrategy;
import com.ur.view.polyscope.persistence.installation.geom.ToolViewConversionStrategy;
import com.ur.view.polyscope.persistence.installation.geom.WorldTransformConversionStrategy;
import com.ur.view.variables.core.Variable;

import gui.geom.BaseView;
import gui.geom.CameraView;
import gui.geom.ToolView;
import gui.geom.WorldTransform;
import gui.polyscope.setup.treenodes.geom.GeomLineNode;
import gui.polyscope.setup.treenodes.geom.GeomPlaneNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;
import gui.tools.PersistStrategy;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Set;

import javax.inject.Inject;

public class InstallationXMLPersistStrategy implements PersistStrategy<Installation> {

    /**
     * Source of every conversion strategy fetched by class; it is asked again on each marshal or
     * unmarshal call.
     */
    private final Builder builder;

    /**
     * Every member is added to one composite strategy for InstallationComponent; an empty set
     * gives a composite with no members.
     */
    private final Set<InstallationComponentConversionStrategy> installationComponentConversionStrategySet;

    @Inject
    public InstallationXMLPersistStrategy(Builder builder,
                                          Set<InstallationComponentConversionStrategy> installationComponentConversionStrategySet) {
        this.builder = builder;
        this.installationComponentConversionStrategySet = installationComponentConversionStrategySet;
    }

    @Override
    public void marshal(Installation toMarshal, Writer writer) {
        // A new marshaller per call means registrations made here never carry over to another
        // call.
        Serialization marshaller = SerializationFacade.createMarshaller();
        marshaller.fromClass(Installation.class);
        registerConverters(marshaller);
        registerOmitedFields(marshaller);
        // The wrapper only inspects the text; the caller's writer receives the same characters.
        marshaller.toXML(toMarshal, new ValidateTagWriter(writer));
    }

    @Override
    public Installation unmarshal(Reader reader) {

        Serialization unmarshaller = SerializationFacade.createUnmarshaller();
        unmarshaller.fromClass(Installation.class);
        registerConverters(unmarshaller);
        // Legacy aliases are registered only for reading, so older documents whose tags use those
        // class names decode to Installation, while marshal never writes them.
        registerBackwardsCompatibility(unmarshaller);
        registerOmitedFields(unmarshaller);
        // The cast assumes the root element decodes to an Installation; any other type raises
        // ClassCastException.
        Installation result = (Installation) unmarshaller.fromXML(reader);

        return result;
    }

    private void registerConverters(Serialization serializer) {
        // Short aliases give these classes plain tag names without dots, which ValidateTagWriter
        // does not warn about.
        serializer.alias("WorldTransform", WorldTransform.class);
        serializer.alias("BaseView", BaseView.class);
        serializer.alias("ToolView", ToolView.class);
        serializer.alias("GeomPoseNode", GeomPoseNode.class);
        serializer.alias("GeomLineNode", GeomLineNode.class);
        serializer.alias("GeomPlaneNode", GeomPlaneNode.class);
        serializer.alias("CameraView", CameraView.class);
        serializer.alias("Installation", Installation.class);

        // The anonymous subclass's initializer adds the v3_1 strategy before the v3_0 one, and
        // both sit in a single composite registered for Installation.
        serializer.registerConversionStrategy(new CompositeConversionStrategy<Installation>(Installation.class){
            {
                add(builder.get(RobotInstallationConverterStrategy_v3_1.class));
                add(builder.get(RobotInstallationConverterStrategy_v3_0.class));
            }
        });

        serializer.registerConversionStrategy(builder.get(VersionConversionStrategy.class));
        // Copies every injected component strategy into one composite when it is built; the order
        // follows the set's iteration order.
        serializer.registerConversionStrategy(new CompositeConversionStrategy<InstallationComponent>(InstallationComponent.class){
            {
                for(InstallationComponentConversionStrategy each : installationComponentConversionStrategySet){
                    add(each);
                }
            }
        });

        //gui.geom
        serializer.registerConversionStrategy(builder.get(CameraViewConversionStrategy.class));
        serializer.registerConversionStrategy(builder.get(WorldTransformConversionStrategy.class));
        serializer.registerConversionStrategy(builder.get(BaseViewConversionStrategy.class));
        serializer.registerConversionStrategy(builder.get(ToolViewConversionStrategy.class));
        serializer.registerConversionStrategy(builder.get(GeomPoseNodeConversionStrategy.class));
        serializer.registerConversionStrategy(builder.get(GeomLineNodeConversionStrategy.class));
        serializer.registerConversionStrategy(builder.get(GeomPlaneNodeConversionStrategy.class));
        //modbus
        serializer.registerConversionStrategy(builder.get(ModbusUnitConversionStrategy.class));
        serializer.registerConversionStrategy(builder.get(ModbusSignalConversionStrategy.class));
    }

    private void registerBackwardsCompatibility(Serialization serializer) {
        // Three older class names all decode to Installation.
        serializer.alias("gui.main.RobotEnvironment", Installation.class);
        serializer.alias("gui.main.RobotInstallation", Installation.class);
        serializer.alias("gui.installation.RobotInstallation", Installation.class);
    }


    /**
     * Called by both marshal and unmarshal, so these fields are neither written nor read back.
     */
    private static void registerOmitedFields(Serialization serializer) {

        //gui.geom
        serializer.omitField(GeomFeature.class, "objectCreatedInGuiVersion");
        serializer.omitField(GeomFeature.class, "isRequestingANewName");
        //modbus
        serializer.omitField(ModbusSignal.class, "isRequestingANewName");
        serializer.omitField(ModbusSignal.class, "installationName");

        serializer.omitField(Variable.class, "requestANewUniqueName");
    }

    /**
     * Decorator to the Writer instance passed to the toXML method that warns
     * about tags containing class path names before they are written.
     */
    private class ValidateTagWriter extends Writer {

        /**
         * Destination for every character; flush and close are passed straight to it, so closing
         * this wrapper closes the caller's writer.
         */
        private final Writer writer;

        /**
         * Constructs a new ValidateTagWriter reference.
         *
         * @param writer writer that actually 'writes' the characters
         */
        public ValidateTagWriter(Writer writer) {
            this.writer = writer;
        }

        /**
         * Each call checks only its own chunk, then writes it on unchanged; a warning never stops
         * the write.
         */
        @Override
        public void write(char[] cbuf, int off, int len) throws IOException {
            //check for tags that are not valid
            String unchecked = new String(cbuf, off, len);
            // Tokens are split on whitespace; for example '<gui.geom.BaseView>' starts with '<'
            // and has a dot, so it is logged, while '<BaseView>' and 'a.b' are not.
            for (String each : unchecked.split("\\s+")) {
                if (each.startsWith("<") && each.contains(".")) {
                    Log.warning("Unable to support classpath name structures: " + each);
                }
            }
            //write to reference writer
            writer.write(cbuf, off, len);
        }

        @Override
        public void flush() throws IOException { writer.flush(); }

        @Override
        public void close() throws IOException { writer.close(); }
    }

}
