/*
 * Holds shared integer constants; only a text type code is defined so far.
 */
package com.daldarex.config;

public class HlpConfig {
	public static final int TYPE_TEXT = 1;
	
}
