/*
 * Holds three colours plus an angle. The single-colour constructor sets cC and cE to -1, and both
 * constructors leave angle at 0.
 */
package com.fentanor.colorwidgets.W_color_clock.item;

public class ItemColorDefault {
    public int cS, cC, cE, angle;

    public ItemColorDefault(int cS, int cC, int cE) {
        this.cS = cS;
        this.cC = cC;
        this.cE = cE;
    }

    public ItemColorDefault(int cS) {
        this.cS = cS;
        cC = -1;
        cE = -1;
    }
}
