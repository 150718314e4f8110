package com.ur.view.tcp.externalapi;

/**
 * A value a screen fills in for whoever asked for it, such as the pose taught on the Move screen.
 */
public class ReturnValue {

    private Object value;

    public ReturnValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
