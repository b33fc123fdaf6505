/*
 * Stand-in for the modified image loader that no registry serves: the scale types it names.
 */
package com.nostra13.universalimageloader.core.assist;

/**
 * Only IN_SAMPLE_INT exists here, out of the library's several scale types.
 */
public enum ImageScaleType {
	IN_SAMPLE_INT
}
