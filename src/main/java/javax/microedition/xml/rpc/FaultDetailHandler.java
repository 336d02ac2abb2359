package javax.microedition.xml.rpc;

import javax.xml.namespace.QName;

/**
 * Gives the Element that describes the detail of a SOAP fault, or null when the detail is not
 * known.
 */
public interface FaultDetailHandler {

    public Element handleFault(QName faultDetailName);
}
