/*
 * Checked exception with an optional detail message, which callers must catch or declare.
 */
package com.ibm.pvcws.internal.util;

public class URISyntaxException extends Exception {

	private static final long serialVersionUID = 7110261203921038346L;

	public URISyntaxException(){
	}
	
	public URISyntaxException(String detailMessage){
		super(detailMessage);
	}
}
