/*
 * Integer codes for the decode mode: 0 for HARD_DECODE and 1 for SOFT_DECODE.
 */
package com.garveren.mediaplay;

public class PlayerDecodeType {
    public static final int HARD_DECODE = 0;
    public static final int SOFT_DECODE = 1;
}
