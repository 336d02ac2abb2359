package javax.microedition.xml.rpc;

import com.ibm.pvcws.internal.jaxrpc.rpc.OperationImpl;

import javax.xml.namespace.QName;

/**
 * An operation of a web service, as a client calls it: set its properties, then invoke it with
 * the input value.
 */
public abstract class Operation {

    public static Operation newInstance(QName name, Element input, Element output) {
        return new OperationImpl(name, input, output, null);
    }

    public static Operation newInstance(QName name, Element input, Element output,
                                        FaultDetailHandler faultDetailHandler) {
        return new OperationImpl(name, input, output, faultDetailHandler);
    }

    public abstract void setProperty(String name, String value) throws IllegalArgumentException;

    public abstract Object invoke(Object inParams) throws javax.xml.rpc.JAXRPCException;
}
