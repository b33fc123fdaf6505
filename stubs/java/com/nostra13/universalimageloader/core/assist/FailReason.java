/*
 * Stand-in for the modified image loader that no registry serves: why a load failed.
 */
package com.nostra13.universalimageloader.core.assist;

/**
 * Holds only the cause, whereas the library's FailReason also carries a failure type.
 */
public class FailReason {

	private final Throwable cause;

	public FailReason(Throwable cause) {
		this.cause = cause;
	}

	public Throwable getCause() {
		return cause;
	}
}
