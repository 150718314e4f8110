package com.ur.view.variables;

import java.io.DataInput;
import java.io.IOException;

/**
 * Message carrying the new value of one variable: a two-byte name length, the name and then the
 * value text, both in UTF-8.
 */
public class VariableUpdateMessage extends ProgramMessage implements VariableMessageConsumer.Parser {

    public String name;
    public String value;

    public VariableUpdateMessage(long timestamp) {
	super(timestamp);
    }

    @Override
    public VariableUpdateMessage parse(DataInput dataInputStream, int length, VariableUpdateStatistics stats) throws IOException {
	int nameLength = dataInputStream.readUnsignedShort();
	byte[] nameBytes = new byte[nameLength];
	dataInputStream.readFully(nameBytes);
	byte[] valueBytes = new byte[length - 2 - nameLength];
	dataInputStream.readFully(valueBytes);
	name = new String(nameBytes, "UTF-8");
	value = new String(valueBytes, "UTF-8");
	return this;
    }
}
