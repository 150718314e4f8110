/*
 * Produces the icon and the one-line label shown for an Until node in the program tree. getText
 * reads the node's selected type and passes it to a formatter for that type. Each formatter builds
 * its text from localized resources plus the type's settings, and falls back to a bare label when
 * a setting is missing. Lengths go through one shared converter into the display unit, and I/O
 * labels resolve the pin to a readable name.
 */
package gui.program.until.contribution;

import com.ur.i18n.CommandNamesResource;
import com.ur.i18n.TextResource;
import com.ur.lang.StringUtils;
import com.ur.math.Length;
import com.ur.polyscope.pin.PinReference;
import com.ur.polyscope.program.commandview.ProgramTreeNodeRenderer;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.until.types.UntilTypeNode;
import com.ur.polyscope.viewfacade.pin.Pin;
import com.ur.resources.ImageResource;
import com.ur.swing.units.UnitsValueConverterFactory;
import com.ur.swing.units.ValueConverter;
import com.ur.util.Optional;
import com.ur.view.Settings;

import gui.program.until.UntilNode;
import gui.program.until.types.AnalogPinReference;
import gui.program.until.types.DigitalPinReference;
import gui.program.until.types.UntilContactDetection;
import gui.program.until.types.UntilDistanceNode;
import gui.program.until.types.UntilExpressionNode;
import gui.program.until.types.UntilIONode;
import gui.program.until.types.UntilReachedWaypointNode;
import gui.tools.LanguagePack;

import java.math.BigDecimal;

import javax.inject.Inject;
import javax.swing.Icon;

public class UntilNodeRenderer implements ProgramTreeNodeRenderer {
    /**
     * The distance and tool contact labels share this converter, so both show the same unit text.
     */
    private final ValueConverter<String, Length> lengthConverter = UnitsValueConverterFactory.getLengthConverter();

    private TextResource text;
    private CommandNamesResource names;

    @Inject
    public UntilNodeRenderer(TextResource text, CommandNamesResource names) {
        this.text = text;
        this.names = names;
    }

    public boolean isSupported(AbstractProgramNode programNode) {
        // getText casts to UntilNode without checking, so it relies on this check having passed.
        return programNode instanceof UntilNode;
    }

    public Icon getIcon(AbstractProgramNode node, boolean isNodeDefined) {
        return isNodeDefined ? ImageResource.programUntil() : ImageResource.programUntilUndefined();
    }

    public String getText(AbstractProgramNode node, boolean isNodeDefined) {
        UntilNode untilNode = (UntilNode) node;
        UntilTypeNode selectedTypeNode = untilNode.getSelectedTypeNode();

        // Each case casts the selected node to the class for its type, so a node whose getType
        // disagrees with its class fails with a ClassCastException.
        switch (selectedTypeNode.getType()) {
            case NONE:
                return names.Until();

            case EXPRESSION:
                return getStringForUntilExpression((UntilExpressionNode) selectedTypeNode);

            case DISTANCE:
                return getStringForDistance((UntilDistanceNode) selectedTypeNode);

            case TOOL_CONTACT_DETECTION:
                return getStringForToolContact((UntilContactDetection) selectedTypeNode);

            case REACHED_WAYPOINT:
                return getStringForReachedWaypoint((UntilReachedWaypointNode) selectedTypeNode);

            case IO:
                return getStringForUntilIO((UntilIONode) selectedTypeNode);

            default:
                return "Unknown type:";
        }
    }

    private String getStringForUntilExpression(UntilExpressionNode expressionNode) {
        // The expression writes its own text into the buffer, and that text is appended after the
        // localized prefix and a space.
        StringBuffer buffer = new StringBuffer();
        expressionNode.getExpression().generateText(buffer);
        return text.UntilExpression() + " " + buffer.toString();
    }

    private String getStringForUntilIO(UntilIONode ioNode) {
        UntilIONode.IOType ioType = ioNode.getIOType();

        switch(ioType) {
            case DIGITAL_INPUT:
                return getDigitalInputDisplayable(ioNode);
            case ANALOG_INPUT:
                return getAnalogInputDisplayable(ioNode);
        }

        return text.Until();
    }

    private String getAnalogInputDisplayable(UntilIONode ioNode) {
        // Without an analog reference, only the bare label is shown. Otherwise the comparison
        // becomes > or <, so a pin named AI0 with a greater-than threshold of 0.5 renders as the
        // label, a space, then AI0>0.5.
        if (ioNode.getAnalogPinReference().isPresent()) {
            return generateDisplayable(
                    ioNode.getAnalogPinReference().get().getPinReference(),
                    text.Until(),
                    (ioNode.getAnalogPinReference().get().getComparision() == AnalogPinReference.Comparision.GREATER_THAN) ? ">" : "<",
                    Double.toString(ioNode.getAnalogPinReference().get().getValue()));
        } else {
            return text.Until();
        }
    }

    private String getDigitalInputDisplayable(UntilIONode ioNode) {
        if (ioNode.getDigitalPinReference().isPresent()) {
            // The stored boolean picks the localized HI or LO word, taken from LanguagePack rather
            // than from the injected names.
            String hiOrLow =
                    ioNode.getDigitalPinReference().get().getValue() ?
                            LanguagePack.getCommandNamesResource().HI() :
                            LanguagePack.getCommandNamesResource().LO();

            return generateDisplayable(
                    ioNode.getDigitalPinReference().get().getPinReference(),
                    text.Until(),
                    "=",
                    hiOrLow);
        } else {
            return text.Until();
        }
    }

    private String getStringForDistance(UntilDistanceNode distanceNode) {
        // The comparison is by reference, so only that exact EMPTY_DISTANCE instance counts as
        // unset and shows the label without a value.
        if (distanceNode.getDistance() == UntilDistanceNode.EMPTY_DISTANCE) {
            return text.UntilDistance();
        } else {
            Length distance = Length.from(distanceNode.getDistance().asDouble(), Length.Unit.M);
            String formattedValue = lengthConverter.fromModel(distance);

            // Whole numbers print with no decimals; other values get three decimals in US units
            // and two otherwise. For example, 150.0 becomes 150, and a metric 12.5 becomes 12.50.
            if (Double.parseDouble(formattedValue) % 1.0 == 0)
                formattedValue = String.format("%.0f", Double.parseDouble(formattedValue));
            else {
                if(Settings.getUnits().isUS()){
                    formattedValue = String.format("%.3f", Double.parseDouble(formattedValue));
                }else {
                    formattedValue = String.format("%.2f", Double.parseDouble(formattedValue));
                }
            }

            // String.format follows the default locale and may use a comma as the decimal
            // separator, which BigDecimal cannot parse. The comma is swapped for a dot, trailing
            // zeros are stripped, and the comma is restored: 12,50 becomes 12.50, then 12.5, then
            // 12,5.
            if (formattedValue.contains(",")) {
                formattedValue = (new BigDecimal(formattedValue.replace(',', '.')).stripTrailingZeros()
                        .toPlainString()).replace('.', ',');
            } else {
                // toPlainString keeps whole values out of exponent form: stripping zeros from 150
                // gives 1.5E+2, but 150 is printed.
                formattedValue = new BigDecimal(formattedValue).stripTrailingZeros().toPlainString();
            }

            String unit = lengthConverter.getUnit();

            return text.UntilDistance() + ": " + formattedValue + " " + unit;
        }
    }

    private String getStringForToolContact(UntilContactDetection contactDetection) {
        UntilContactDetection.RetractOnContact contact = contactDetection.retractOnContact();

        if (contact == UntilContactDetection.NO_RETRACTION) {
            return text.untilToolContact();
        } else {
            Length distance = contact.distance();
            // The retraction distance is converted to the display unit, parsed back to a number
            // and printed with the converter's own format, not the custom rounding used for
            // distance labels.
            String formattedValue = lengthConverter.getFormat().format(
                Double.parseDouble(lengthConverter.fromModel(distance)));

            return text.untilToolContact() + ": " + text.retractOnContact(formattedValue, lengthConverter.getUnit());
        }
    }

    private String getStringForReachedWaypoint(UntilReachedWaypointNode reachedWaypointNode) {
        // Without a waypoint parent there is no name to show, so a separate suppressed label is
        // returned.
        if (reachedWaypointNode.hasWaypointParent()) {
            return text.UntilReached() + ": " + reachedWaypointNode.getWaypointName();
        } else {
            return text.UntilReachedWaypointSuppressed();
        }
    }

    /**
     * Builds the command name, a space, then the pin name joined directly to the comparison and
     * the right-hand side. An absent pin reference yields the command name alone.
     */
    private String generateDisplayable(Optional<PinReference> pinReference, String commandName, String comparison, String rightHandSide) {
        if (pinReference.isPresent()) {
            Pin<?> pin = pinReference.get().dereference();
            String pinName;
            // If the reference no longer resolves to a pin, its raw key is shown. Otherwise the
            // user-defined name is used, and the short name replaces it when that name is null or
            // only whitespace.
            if (pin == null){
                pinName= pinReference.get().getKey();
            }
            else
            {
                if(StringUtils.isNullOrOnlyWhitespace(pin.getDefinedName()))
                {
                    pinName = pin.getShortName();
                }
                else {
                    pinName = pin.getDefinedName();
                }
            }
                return commandName + " " + pinName + comparison + rightHandSide;
        }
        return commandName;
    }
}
