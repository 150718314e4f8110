package com.ur.view.variables;

public class VariableUpdateStatisticsImpl implements VariableUpdateStatistics {
    private static final int THROTTLING_STEP = 100;

    // Once 100 variables are defined, we start dropping every 10th message.
    // Then we increase the frequency of message drop by one message for every THROTTLING_STEP
    // variables, up to the number of entries in DROP_MESSAGE_AT_COUNTER.
    private int parseCount;
    private int dropFactor;

    private static final int DROP_MESSAGE_AT_COUNTER[] = {10, 5, 2, 7, 3, 8, 4, 9, 6};

    @Override
    public void resetStatistics(int variableCount) {
	// Example: 250 variables give a drop factor of 2, so counter values 10 and 5 are dropped, 2 of
	// every 10. Any count of 900 or more caps the factor at 9, which leaves only counter value 1
	// passing.
	this.dropFactor = Math.min(variableCount / THROTTLING_STEP, DROP_MESSAGE_AT_COUNTER.length);
	this.parseCount = 0;
    }

    @Override
    public boolean canParse(int n) {
	if (dropFactor == 0) {
	    return true;
	}

	// Only a call with n == 0 advances the counter. Calls with other n reuse the counter value
	// from the last n == 0 call, so they get the same answer.
	if (n == 0) {
	    ++parseCount;
	    // The counter cycles through 1 to 10, one more than the table length, so value 1 is never
	    // in the table and always passes.
	    if (parseCount > DROP_MESSAGE_AT_COUNTER.length + 1) {
		parseCount = 1;
	    }
	}

	boolean result = true;
	for (int i = 0; i < dropFactor; i++) {
	    result &= DROP_MESSAGE_AT_COUNTER[i] != parseCount;
	}

	return result;
    }
}
