/*
 * Parses a binary payload of typed global variable values into display strings. parse copies the
 * whole payload into a buffer, reads the 16-bit start index, then calls parseInternal once per
 * value until the counted bytes reach the payload length; parseInternal recurses for list
 * elements. The offset field is shared by both methods to count consumed bytes.
 */
package com.ur.view.variables;

import com.ur.util.logging.Log;
import com.ur.view.constants.runtime.RuntimeVariableType;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * Message carrying updated values of global variables, starting at start_index.
 */
public class GlobalVariablesUpdateMessage extends ProgramMessage implements VariableMessageConsumer.Parser {

	public ArrayList<String> values = new ArrayList<String>();
	public int start_index;

	private static final DecimalFormat DF = new DecimalFormat("#.#####",
			new DecimalFormatSymbols(Locale.ENGLISH));

	/**
	 * Lookup from a type's id to its constant, indexed by getId, so every id must be below the
	 * number of constants.
	 */
	private static final RuntimeVariableType[] RUNTIME_TYPE_FAST_MAP = new RuntimeVariableType[RuntimeVariableType
			.values().length];
	static {
		for (RuntimeVariableType each : RuntimeVariableType.values()) {
			RUNTIME_TYPE_FAST_MAP[each.getId()] = each;
		}
	}
	private int offset;

	/**
	 * Create a new GlobalVariableUpdateMessage
	 * 
	 * @param timestamp
	 *            timestamp of message
	 */
	public GlobalVariablesUpdateMessage(long timestamp) {
		super(timestamp);
	}

	/**
	 * Parse a GlobalVariableUpdateMessage
	 * 
	 * @param dataInputStream
	 *            input stream
	 * @param payloadLength
	 *            number of payload bytes to read
	 * @throws IOException
	 */
	public GlobalVariablesUpdateMessage parse(final DataInput dataInputStream,
											  final int payloadLength,
											  final VariableUpdateStatistics statistics)
			throws IOException
	{
		if (payloadLength < 2) {
			Log.error("Not a valid GlobalVariableUpdateMessage");
			return null;
		}
		final byte[] buffer = new byte[payloadLength];
		// Reading the full payload first leaves the outer stream positioned after this message
		// even when canParse rejects it or parsing of the buffer fails.
		dataInputStream.readFully(buffer);
		DataInput in = new DataInputStream(new ByteArrayInputStream(buffer));

		start_index = in.readUnsignedShort();

		if (!statistics.canParse(start_index)) {
			// A rejected start index returns the message with start_index set and no values.
			return this;
		}

		int end = payloadLength;

		offset = 2;// start index already read

		while (offset < end) {
			String value = parseInternal(in);

			//read null terminator
			in.skipBytes(1);
			// Adds the value's type byte and its terminator, which parseInternal does not count; a
			// BOOL value therefore takes 3 bytes: type, value, terminator.
			offset += 2;

			values.add(value);
		}

		return this;
	}

	private String parseInternal(DataInput dataInputStream) throws IOException {
		String value = null;

		final byte typeId = dataInputStream.readByte();
		// typeId is a signed byte, so the check rejects negative ids as well as ids beyond the
		// table or without a constant, aborting the whole parse.
		if (typeId < 0 || typeId >= RUNTIME_TYPE_FAST_MAP.length || RUNTIME_TYPE_FAST_MAP[typeId] == null) {
			throw new IOException("Unknown variable type: " + typeId);
		}

		switch (RUNTIME_TYPE_FAST_MAP[typeId])
		{
			case NONE:
				// NONE consumes no payload and yields null, which parse still adds to values.
				break;
			case CONST_STRING:
			case VAR_STRING: {
				int length = dataInputStream.readShort();
				offset += 2;
				// readShort is signed, so lengths above 32767 arrive negative and are rejected
				// here.
				if (length < 0) {
					throw new IOException("Invalid string length: " + length);
				}
				byte[] bytes = new byte[length];
				dataInputStream.readFully(bytes);
				value = new String(bytes, "UTF-8");
				//escape control characters to make the string displayable in a table
				value = "\"" + StringUtils.replaceEach(value, new String[] {"\t", "\b", "\n", "\r", "\f" }, new String[] {"\\t", "\\b", "\\n", "\\r", "\\f"}) +"\"";
				offset += length;
				break;
			}
			case LIST: {
				int length = dataInputStream.readShort();
				offset += 2;
				StringBuilder sb = new StringBuilder(64);
				sb.append("[");
				for (int i = 0; i < length; i++) {
					sb.append(parseInternal(dataInputStream));
					// separator between elements only, none after the last one
					if (i < length - 1) {
						sb.append(", ");
					}
					// Counts each element's type byte; a list of the ints 1 and 2 takes 2 length
					// bytes plus 2 times 5, 12 bytes, and renders as "[1, 2]".
					offset += 1;
				}
				sb.append(']');
				value = sb.toString();
				break;
			}
			case POSE: {
				StringBuilder sb = new StringBuilder(64);
				sb.append("p[");
				for (int i = 0; i < 5; i++) {
					sb.append(DF.format(dataInputStream.readFloat())).append(
							", ");
				}
				sb.append(DF.format(dataInputStream.readFloat())).append("]");
				value = sb.toString();

				// Six 4-byte floats, rendered like "p[1, 0.5, 0, 0, 0, 0]" with at most five
				// decimals.
				offset += 24;
				break;
			}
			case BOOL: {
				value = dataInputStream.readByte() != 0 ? "True" : "False";
				// boolean is only a single byte
				offset += 1;
				break;
			}
			case NUM:
			case FLOAT: {
				value = DF.format(dataInputStream.readFloat());
				offset += 4;
				break;
			}
			case INT: {
				value = String.valueOf(dataInputStream.readInt());
				offset += 4;
				break;
			}
			default: {
				// read the unknown byte to position correctly for the next variable
				dataInputStream.readByte();
				offset += 1;
				value = "<type not serializable>";
			}
		}
		return value;
	}

}
