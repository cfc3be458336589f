/*
 * Holds one Decoder choice for each instance, defaulting to HARD_DECODER.
 */
package com.master.model.configure;

public class DecoderType {
	public enum Decoder{
		HARD_DECODER,
		VLC,
	}
	public  Decoder _decoder = Decoder.HARD_DECODER;
}
