/*
 * Represents a SOAP fault element as an Elem whose name is always Message.faultName. It also
 * provides QNames for the standard fault child elements and the local names of the four standard
 * fault codes.
 */
package com.ibm.pvcws.internal.jaxrpc.soap;

import java.util.Vector;

import javax.xml.namespace.QName;

/**
 * Class used to represent a SOAP fault.
 */
public class Fault extends Elem {

    public static QName detailName = new QName("http://schemas.xmlsoap.org/soap/envelope/", "detail", "soapenv");
    public static QName faultcodeName = new QName("http://schemas.xmlsoap.org/soap/envelope/", "faultcode", "soapenv");
    public static QName faultactorName = new QName("http://schemas.xmlsoap.org/soap/envelope/", "faultactor", "soapenv");
    public static QName faultstringName = new QName("http://schemas.xmlsoap.org/soap/envelope/", "faultstring", "soapenv");

    public static final String CLIENT = "Client";
    public static final String SERVER = "Server";
    public static final String MUST_UNDERSTAND = "MustUnderstand";
    public static final String VERSION_MISMATCH = "VersionMismatch";

    /**
     * The namespace declarations collected for the fault's start tag are passed to Elem with the
     * fixed fault name.
     */
    public Fault(Elem parent, Vector nsDecls) {
        super(Message.faultName, parent, nsDecls);
    }

}
