package com.ibm.pvcws.internal.jaxrpc.soap;

import javax.xml.namespace.QName;

/**
 * A SOAP 1.1 message: the document holder, with no name, whose child is the Envelope.
 */
public class Message extends Elem {

    public static final String SOAP_ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    public static QName envelopeName = new QName(SOAP_ENV_NS, "Envelope", "soapenv");
    public static QName headerName = new QName(SOAP_ENV_NS, "Header", "soapenv");
    public static QName bodyName = new QName(SOAP_ENV_NS, "Body", "soapenv");
    public static QName faultName = new QName(SOAP_ENV_NS, "Fault", "soapenv");

    private Envelope envelope;

    public Message() {
        super(null, null);
    }

    /**
     * @return the envelope that was set, else the Envelope child, else null
     */
    public Envelope getEnvelope() {
        return envelope != null ? envelope : (Envelope) getChild(envelopeName);
    }

    public void setEnvelope(Envelope envelope) {
        this.envelope = envelope;
    }

    public Body getBody() {
        return getEnvelope().getBody();
    }
}
