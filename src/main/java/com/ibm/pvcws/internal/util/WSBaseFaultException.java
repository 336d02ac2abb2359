/*
 * Fault-detail exception that passes the detail's qualified name and its value object straight to
 * the FaultDetailException constructor, adding no state of its own.
 */
package com.ibm.pvcws.internal.util;

import javax.microedition.xml.rpc.FaultDetailException;
import javax.xml.namespace.QName;

public class WSBaseFaultException extends FaultDetailException {

	private static final long serialVersionUID = 1462364884280466184L;

	public WSBaseFaultException(QName faultDetailName, Object faultDetail) {
		super(faultDetailName, faultDetail);
		
	}

}
