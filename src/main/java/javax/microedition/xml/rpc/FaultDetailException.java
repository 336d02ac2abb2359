/*
 * Exception that carries a fault detail object and its QName, storing both as given and returning
 * them unchanged, with no message or cause set.
 */
package javax.microedition.xml.rpc;

import javax.xml.namespace.QName;

public class FaultDetailException extends java.lang.Exception {
    QName _faultDetailName;
    Object _faultDetail;

    private static final long serialVersionUID = -2883203809743040334L;

    public FaultDetailException(QName faultDetailName, Object faultDetail){
        _faultDetailName = faultDetailName;
        _faultDetail = faultDetail;
    }

    public Object getFaultDetail() {
        return _faultDetail;
    }

    public QName getFaultDetailName() {
        return _faultDetailName;
    }

}
