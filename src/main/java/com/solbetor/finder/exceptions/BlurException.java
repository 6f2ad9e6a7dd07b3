/*
 * Checked exception type that adds no fields or behaviour beyond Exception.
 */
package com.solbetor.finder.exceptions;

public class BlurException extends Exception{
	
	private static final long serialVersionUID = 1469409995989623434L;
	
}
