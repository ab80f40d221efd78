package com.zipoapps.ads;

/**
 * Stand-in for the premium helper's ad error (not served).
 */
public class f_2 {
}
