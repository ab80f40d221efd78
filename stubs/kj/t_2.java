package kj;

/**
 * Stand-in for the premium helper's view ids (not served): e0 = the version text of its splash
 * screen.
 */
public final class t_2 {
    public static final int e0 = 0x00ff0e00;

    private t_2() {
    }
}
