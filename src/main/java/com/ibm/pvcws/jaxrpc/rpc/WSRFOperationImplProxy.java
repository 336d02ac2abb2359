/*
 * Builds a WSRFOperationImpl from the four constructor arguments and forwards setProperty and
 * invoke to it unchanged, so callers get a public Operation subtype while the internal class does
 * the work.
 */
package com.ibm.pvcws.jaxrpc.rpc;

import com.ibm.pvcws.internal.jaxrpc.rpc.WSRFOperationImpl;

import javax.microedition.xml.rpc.Element;
import javax.microedition.xml.rpc.FaultDetailHandler;
import javax.microedition.xml.rpc.Operation;
import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;

/**
 * The WSRFOperationImplProxy class delegates operation calls to a WSRFOperationImpl.
 */
public class WSRFOperationImplProxy extends Operation {
    /**
     * The field is public and can be replaced, and each forwarding call uses whatever it holds at
     * that moment.
     */
    public Operation operation;

    public WSRFOperationImplProxy(QName operationName, 
                                  Element inputParameter,  
                                  Element returnValueType, 
                                  FaultDetailHandler faultDetailHandler){
        operation = new WSRFOperationImpl(operationName, inputParameter, returnValueType, faultDetailHandler);

    }

    public void setProperty(String name, String value) throws IllegalArgumentException{
        operation.setProperty(name, value);
    }

    public Object invoke(Object inputObjects) throws JAXRPCException{
        return operation.invoke(inputObjects);
    }
}
