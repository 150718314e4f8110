package com.ur.move;

/**
 * A named program entity that refers to a position, which other entities may share.
 */
public interface PositionReference {

    String getName();

    boolean isUndefined();

    Position getPositionReference();

    void setPositionReference(Position position);
}
