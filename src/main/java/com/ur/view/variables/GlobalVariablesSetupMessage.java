package com.ur.view.variables;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Message naming the global variables of the running program, starting at start_index: a two-byte
 * start index, then the names in UTF-8, each ended by a newline.
 */
public class GlobalVariablesSetupMessage extends ProgramMessage implements VariableMessageConsumer.Parser {

    public int start_index;
    public List<String> variableNames = new ArrayList<String>();

    public GlobalVariablesSetupMessage(long timestamp) {
	super(timestamp);
    }

    /**
     * Reads the names and restarts the statistics with the number of variables known so far.
     */
    @Override
    public GlobalVariablesSetupMessage parse(DataInput dataInputStream, int length, VariableUpdateStatistics stats) throws IOException {
	byte[] buffer = new byte[length];
	dataInputStream.readFully(buffer);
	DataInputStream in = new DataInputStream(new ByteArrayInputStream(buffer));
	start_index = in.readUnsignedShort();
	String names = new String(buffer, 2, length - 2, "UTF-8");
	for (String each : names.split("\n")) {
	    if (!each.isEmpty()) {
		variableNames.add(each);
	    }
	}
	stats.resetStatistics(start_index + variableNames.size());
	return this;
    }
}
