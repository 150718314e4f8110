/*
 * Decodes PROGRAM_STATE_MESSAGE packets. It reads a 9-byte header (an 8-byte timestamp and a
 * 1-byte subtype), picks a parser for that subtype, and has it read the rest of the body. The
 * typed result goes to the matching VariablesStateCallback handler. consume returns messageLength
 * on success and 0 when the message is too short or its subtype has no parser.
 */
package com.ur.view.variables;

import com.ur.monitor.RobotState;
import com.ur.polyscope.controllerinterface.MessageConsumer;
import com.ur.util.logging.Log;
import com.ur.view.constants.comm.MessageType;
import com.ur.view.constants.comm.ProgramStateMessageType;

import java.io.DataInput;
import java.io.IOException;

import javax.inject.Inject;

/**
 * Consumer for PROGRAM_STATE_MESSAGE messages.
 * 
 */
public class VariableMessageConsumer implements MessageConsumer {
    /**
     * One statistics object lives for the consumer's lifetime and is passed to every parse, so
     * throttling state carries over between messages.
     */
    private VariableUpdateStatisticsImpl variableUpdateStatistics;

    private VariablesStateCallback messageListener;

    @Inject
    private VariableMessageConsumer(VariablesStateCallback messageListener) {
	this.messageListener = messageListener;
	this.variableUpdateStatistics = new VariableUpdateStatisticsImpl();
    }

    @Override
    public MessageType getPackageType() {
	return MessageType.PROGRAM_STATE_MESSAGE;
    }
    
    interface Parser {
	public ProgramMessage parse(DataInput dataInputStream, int length, VariableUpdateStatistics stats) throws IOException;
    }

    public int consume(DataInput dataInputStream, int messageLength) throws IOException {
	// 9 is the header size: readLong takes 8 bytes and readByte takes 1. Shorter messages are
	// rejected before anything is read.
	if (messageLength < 9) {
		Log.error("PROGRAM_STATE_MESSAGE is invalid");
	    return 0;
	}
	
	int offset = 9;

	long timestamp = dataInputStream.readLong();

	// readByte is signed, so byte values above 127 reach byId as negative numbers.
	int subtype = dataInputStream.readByte();
	ProgramStateMessageType psSubtype = ProgramStateMessageType.byId(subtype);
	Parser parser = getMessageParser(timestamp, psSubtype);
	
	// When no parser exists, the remaining body bytes are not read here. prevMessageType is always
	// logged as -1.
	if (parser == null) {
	    //unknown message sent from controller
	    int prevMessageType = -1; //No longer present in the message.
	    Log.error("Unknown program message subtype " + subtype + " (previous message type was " + prevMessageType + ")");
	    return 0;
	}

	// The parser gets the body length minus the header. For example, messageLength 50 leaves 41
	// bytes.
	ProgramMessage message = parser.parse(dataInputStream, messageLength - offset, variableUpdateStatistics);
	handleProgramMessage(message, psSubtype);
	return messageLength;
    }

    private Parser getMessageParser(long timestamp, ProgramStateMessageType psSubtype) {
	// Each parser object is built with the timestamp. The casts in handleProgramMessage rely on
	// parse returning the message class that matches the subtype.
	switch (psSubtype) {
	    case GLOBAL_VARIABLES_SETUP:
		return new GlobalVariablesSetupMessage(timestamp);
	    case GLOBAL_VARIABLES_UPDATE:
		return new GlobalVariablesUpdateMessage(timestamp);
	    case VARIABLE_UPDATE:
		return new VariableUpdateMessage(timestamp);
	}
	return null;
    }
    
    private void handleProgramMessage(ProgramMessage programMessage, ProgramStateMessageType psSubtype) {
	// The subtype used here is the same one that chose the parser, which keeps each cast matched
	// to the parsed type.
	switch (psSubtype) {
	case GLOBAL_VARIABLES_SETUP:
	    messageListener.handleGlobalVariablesSetupMessage((GlobalVariablesSetupMessage) programMessage);
	    break;
	case GLOBAL_VARIABLES_UPDATE:
	    messageListener.handleGlobalVariablesUpdateMessage((GlobalVariablesUpdateMessage) programMessage);
	    break;
	case VARIABLE_UPDATE:
	    messageListener.handleVariableUpdateMessage((VariableUpdateMessage) programMessage);
	    break;
	}
    }

    public void initialize(RobotState robotStateToEditHere) {
	// no change to RobotState
    }
}
