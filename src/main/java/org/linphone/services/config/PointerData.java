package org.linphone.services.config;

/**
 * A pointer's place in per-mille of the frame's width (x) and height (y).
 */
public class PointerData {

    private int x;

    private int y;

    public PointerData(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
