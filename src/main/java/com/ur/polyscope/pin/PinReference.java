package com.ur.polyscope.pin;

import com.ur.polyscope.viewfacade.pin.Pin;
import com.ur.reference.NameReference;

/**
 * A program's reference to a pin by its key. It resolves to the pin found for the key when it was
 * made, or to null when there was none.
 */
public class PinReference extends NameReference<Pin<?>> {

    private final Pin<?> pin;

    public PinReference(String key, Pin<?> pin) {
        super(key);
        this.pin = pin;
    }

    @Override
    public Pin<?> dereference() {
        return pin;
    }

    public boolean isUndefined() {
        return dereference() == null;
    }

    @Override
    public String toString() {
        return getKey();
    }
}
