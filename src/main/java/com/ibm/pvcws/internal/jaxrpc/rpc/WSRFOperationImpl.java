package com.ibm.pvcws.internal.jaxrpc.rpc;

import com.ibm.pvcws.internal.binding.BindingUtil;
import com.ibm.pvcws.internal.binding.OSGiEndpointTransport;
import com.ibm.pvcws.internal.jaxp.namespace.NSDecl;
import com.ibm.pvcws.internal.jaxp.namespace.NamespaceResolver;
import com.ibm.pvcws.internal.jaxp.util.Attribute;
import com.ibm.pvcws.internal.jaxrpc.exception.SOAPException;
import com.ibm.pvcws.internal.util.WSBaseFaultException;
import com.ibm.pvcws.internal.jaxrpc.net.Cookies;
import com.ibm.pvcws.internal.jaxrpc.net.URL;
import com.ibm.pvcws.internal.jaxrpc.security.MessageContext;
import com.ibm.pvcws.internal.jaxrpc.security.MessageHandler;
import com.ibm.pvcws.internal.jaxrpc.soap.Body;
import com.ibm.pvcws.internal.jaxrpc.soap.Elem;
import com.ibm.pvcws.internal.jaxrpc.soap.Envelope;
import com.ibm.pvcws.internal.jaxrpc.soap.Fault;
import com.ibm.pvcws.internal.jaxrpc.soap.Header;
import com.ibm.pvcws.internal.jaxrpc.soap.Message;
import com.ibm.pvcws.internal.jaxrpc.soap.Text;
import com.ibm.pvcws.internal.jaxrpc.soap.sax.MessageContentHandler;
import com.ibm.pvcws.internal.trace.Logger;
import com.ibm.pvcws.internal.trace.Messages;
import com.ibm.pvcws.jaxrpc.rpc.ExtendedElement;
import com.ibm.pvcws.soap.handler.Handler;

import java.io.IOException;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.microedition.xml.rpc.Element;
import javax.microedition.xml.rpc.FaultDetailException;
import javax.microedition.xml.rpc.FaultDetailHandler;
import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * WS-Resource defined operation
 */
public class WSRFOperationImpl extends OperationImpl {
    // Used for OSGi bundle binding
    private OSGiEndpointTransport osgiEndpointTransport = null;

    public Element getInputElement() {return _input;}

    public Element getOutputElement() {return _output;}

    // The operation QName
    private QName _operationQName = null;

    /**
    * Constructor of WSRFOperationImpl. An input element of null results in a
    * body holding only a wrapper element named after the operation QName.
    * 
    * @param operationQName
    *            The operation QName.
    * @param input
    *            The input element.
    * @param output
    *            The output element.
    * @param faultDetailHandler
    *            The registered fault detail handler for this operation.
    */
    public WSRFOperationImpl(
        QName operationQName,
        Element input,
        Element output,
        FaultDetailHandler faultDetailHandler) {
        super(operationQName, input, output, faultDetailHandler);
        // The operation QName is kept so encodeElement can name the wrapper element when there is
        // no input element.
        this._operationQName = operationQName;
        this._input = input;
        this._output = output;
        this._faultDetailHandler = faultDetailHandler;
    }

    /**
    * Gets the property of a WSRFOperationImpl object by its name.
    * 
    * @param name
    *           The property name.
    *           
    * @return The property value.
    */
    public String getProperty(String name) {
        // An unset name yields null.
        return (String)_properties.get(name);
    }

    /**
    * Sets the property of a WSRFOperationImpl object by its name.
    * 
    * @param name
    *           The property name.
    * @param value
    *           The property value.
    * 
    * @throws IllegalArgumentException
    *              If the property is not supported by the WSRFOperationImpl object.
    */
    public void setProperty(String name, String value) throws IllegalArgumentException {

        if ("com.ibm.pvcws.wss.config.ext".equals(name)) {
            _properties.put(name, value);
            // This property alone turns on the WS-Security step, and nothing here turns it off
            // again. invoke still skips that step until a handler class has also been set.
            _wssRequired = true;
        } else if ("com.ibm.pvcws.wss.config.bnd".equals(name) 
            || "com.ibm.pvcws.wss.config.sdesc".equals(name)
            || "com.ibm.pvcws.wss.config.sport".equals(name) ) {
            _properties.put(name, value);
        } else if ("com.ibm.pvcws.jaxrpc.msg.handler".equals(name) || "com.ibm.pvcws.jaxrpc.soap.handler".equals(name)) {
            // A new handler instance is created only when the class name differs from the last one
            // loaded, so setting the same name again keeps the current instance. The path is
            // recorded only after a successful load, so a failed load leaves the previous handler
            // and path in place.
            if (_wssHandlerPath == null || !_wssHandlerPath.equals(value)) {
                try {
                    Class cls = Class.forName(value);
                    // A class that loads but is not a MessageHandler also fails this cast. That
                    // sends it to the fallback path below.
                    _wssHandler = (MessageHandler) cls.newInstance();
                }
                catch (Exception e) {
                    // On CLDC there is no system class loader to fall back to.
                    String meConfig = System.getProperty("microedition.configuration");
                    boolean isCLDC = meConfig != null && meConfig.startsWith("CLDC");
                    if (isCLDC) {
                        throw new JAXRPCException(e);
                    }
                    try {
                        Class cls = Class.forName(value, true, ClassLoader.getSystemClassLoader());
                        _wssHandler = (MessageHandler) cls.newInstance();
                    }
                    catch (Exception ex) {
                        throw new JAXRPCException(ex);
                    }
                }
                _wssHandlerPath = value;
            }
        } else if (name != null && ("javax.xml.rpc.security.auth.username".equals(name) ||
            "javax.xml.rpc.security.auth.password".equals(name) ||
            "javax.xml.rpc.service.endpoint.address".equals(name) ||
            "javax.xml.rpc.session.maintain".equals(name) ||
            "javax.xml.rpc.soap.http.soapaction.uri".equals(name) ||
            "BYTE_ARRAY_ENCODING".equals(name) ||
            "KEY_VAL_FULLY_QUALIFIED".equals(name) ||
            "WSDL_STYLE".equals(name) ||
            "response_timeout".equals(name))) {                                                    
            // These values are stored without checks. response_timeout is only parsed when a
            // request is made.
            _properties.put(name, value);
        } else {
            // Every other name, including null, is rejected.
            throw new IllegalArgumentException(Messages.getString("2018", name));
        }       
    }

    /**
     * WSRF specific invoke implementation:
     * It creates a SOAP message out of the input parameters, runs any client
     * handlers and the WS-Security handler on it, and then sends it to the
     * endpoint. Local endpoints for which OSGi binding is allowed are invoked
     * through the OSGi binding; all others through the endpoint transport of
     * the endpoint URL.
     *  
     * @param params
     *            The request parameters to operate. 
     *            
     * @return The operation result.
     */
    public Object invoke(Object params) throws JAXRPCException {
        try {
            String address = getProperty("javax.xml.rpc.service.endpoint.address");
            String username = getProperty("javax.xml.rpc.security.auth.username");
            String password = getProperty("javax.xml.rpc.security.auth.password");
            // Only the exact string "true" turns session cookies on. "TRUE" or "yes" leave them
            // off.
            boolean isSessionMaintained = "true".equals(
                    getProperty("javax.xml.rpc.session.maintain"));

            String soapActionURI = getProperty("javax.xml.rpc.soap.http.soapaction.uri");
            MessageContext msgContext = null;
            /**
             * Serialize the Java objects to a SOAP request
             */
            Message msg = encodeOperation(params);
            Logger.log(3, Messages.getString("10096"));
            Logger.log(3, "\r\n" + msg.getEnvelope().toXMLString(true));

            // The message context is also used for the handlers invoked on the response.
            MessageContext mCon = MessageContext.getCurrentThreadsContext();

            // Invoke any handlers that are available
            if (mCon != null) {
                Envelope envelope = msg.getEnvelope();
                Header header = envelope.getHeader();
                
                // The header is inserted at index 0 so it comes before the body inside the
                // envelope. This only happens when a thread context exists. Otherwise the request
                // carries only the body built by encodeOperation.
                if ( header == null ) {
                    header = new Header( envelope, null );
                    envelope.insertChildAt(header, 0);
                }
                mCon.setMessage(msg);
                mCon.setProperty("javax.xml.rpc.soap.http.soapaction.uri", soapActionURI);                
                // Now we need to invoke any handlers.
                ArrayList handlerDescriptions = (ArrayList) mCon.getProperty("CLIENT_HANDLER_LIST");
                Handler handler = null;
                // Invoke any on the way out handlers
                if (handlerDescriptions != null) {
                    // Handlers run in list order and null entries are skipped. All handlers share
                    // the same context.
                    for (int i = 0; i < handlerDescriptions.size(); i++) {
                        handler = (Handler) handlerDescriptions.get(i);
                        if (handler != null) {
                            handler.handleRequest(mCon);
                        }
                    }
                }  
                // The message is read back because a handler may have replaced it. Whatever the
                // context holds now is what gets secured and sent.
                msg = mCon.getMessage();
            }
            Logger.log(3, Messages.getString("10097"));
            Logger.log(3, "\r\n" + msg.getEnvelope().toXMLString(true));
            
            // This runs after the client handlers, so it secures the message as the handlers left
            // it. Without a thread context, a fresh MessageContext instance is used.
            if (_wssRequired && (_wssHandler != null)) {
                msgContext = MessageContext.getCurrentThreadsContext();
                if (msgContext == null) {
                    msgContext = MessageContext.getInstance();
                }
                
                String prop = getProperty("com.ibm.pvcws.wss.config.ext");
                if (prop != null) {
                    msgContext.setProperty("com.ibm.pvcws.wss.config.ext", prop);
                }
                prop = getProperty("com.ibm.pvcws.wss.config.bnd");
                if (prop != null) {
                    msgContext.setProperty("com.ibm.pvcws.wss.config.bnd", prop);
                }
                prop = getProperty("com.ibm.pvcws.wss.config.sdesc");
                if (prop != null) {
                    msgContext.setProperty("com.ibm.pvcws.wss.config.sdesc", prop);
                }
                prop = getProperty("com.ibm.pvcws.wss.config.sport");
                if (prop != null) {
                    msgContext.setProperty("com.ibm.pvcws.wss.config.sport", prop);
                }
                msgContext.setMessage(msg);
                msgContext.setRequest(true);
                _wssHandler.request(msgContext);
            }
            
            /**
             * Now we need to determine whether the invocation will be local or use the endpoint address
             */
            BindingUtil bindingUtil = new BindingUtil();
            // See if this is local invocation
            Logger.log(4,
                       "Is local request :" + bindingUtil.isLocalRequest(address));
            Logger.log(4,
                       "Is OSGi Binding allowed :" + bindingUtil.isOSGiBindingAllowed(address));
            // The local OSGi binding is used only when the address is both local and allowed for
            // OSGi binding. Every other address goes through the URL's endpoint transport.
            if ((bindingUtil.isLocalRequest(address)) && (bindingUtil.isOSGiBindingAllowed(address))) {
                Logger.log(4, "Local OSGi binding is invoked.");
                String requestMessage = msg.getEnvelope().toXMLString(false);
                String soapAction = "";

                if (soapActionURI != null) {
                    // The SOAPAction value is quoted, so urn:op is sent as "urn:op". A missing URI
                    // gives an empty SOAPAction.
                    soapAction = "\"" + soapActionURI + "\"";
                }
                Logger.log(3, Messages.getString("10098"));
                Logger.log(3, "\r\n" + msg.toXMLString(true));

                osgiEndpointTransport = new OSGiEndpointTransport();
                osgiEndpointTransport.setBindingURL(address);
                osgiEndpointTransport.setSOAPRequest(requestMessage);
                osgiEndpointTransport.setUserCredentials(username, password);
                osgiEndpointTransport.setSOAPAction(soapAction);
                byte[] reply = osgiEndpointTransport.makeRequest();
                // Invocation errors other than server errors carry no SOAP reply.
                if ((osgiEndpointTransport.isInvocationError()) && (!osgiEndpointTransport.isServerError())) {
                    throw new JAXRPCException(Messages.getString("2019"), new ServerException(Messages.getString("2019")));
                }

                // Default encoding for the reply bytes is UTF-8
                String enc = "utf-8";
                // This string is only logged. The SOAP message itself is parsed from the raw
                // bytes.
                String httpReplyString = new String(reply, enc);

                Logger.log(3, Messages.getString("2020"));
                Logger.log(3, "\n" + httpReplyString);

                // Use the SAX2 Content Handler to parse the bytes into a SOAP message.
                Message returnMessage = MessageContentHandler.parse(reply, enc);
                Logger.log(3, Messages.getString("10099"));
                Logger.log(3, "\r\n" + returnMessage.getEnvelope().toXMLString(true));

                // On the response, WS-Security runs before the client handlers. That is the
                // reverse of the request order, where the handlers run first and security
                // last. The handlers run only while a thread context exists.
                if (_wssRequired && (_wssHandler != null)) {
                    msgContext.setMessage(returnMessage);
                    msgContext.setRequest(false);
                    _wssHandler.response(msgContext);
                }
                mCon = MessageContext.getCurrentThreadsContext();
                if (mCon != null) {
                    mCon.setMessage(returnMessage);
                    // Now we need to invoke any handlers.
                    Logger.log(3, Messages.getString("10100"));
                    Logger.log(3, "\r\n" + returnMessage.getEnvelope().toXMLString(true));
                    // First we need to see if there is a fault in the returned message. If so we will invoke the handleFault 
                    // method. If there is not then we will need to invoke the handleResponse method.
                    Elem faultElement = returnMessage.getBody().getChild(Message.faultName);

                    ArrayList handlerDescriptions = (ArrayList) mCon.getProperty("CLIENT_HANDLER_LIST");
                    Handler handler = null;

                    // Invoke faultHandlers or responseHandlers
                    if (handlerDescriptions != null) {
                        for (int i = 0; i < handlerDescriptions.size(); i++) {
                            handler = (Handler) handlerDescriptions.get(i);
                            if (faultElement != null) { // Fault
                                if (handler != null) {
                                    handler.handleFault(mCon);
                                }
                            } else { // Normal response
                                if (handler != null) {
                                    handler.handleResponse(mCon);
                                }
                            }
                        }
                    }
                }

                // Check the result for a SOAP Fault
                if (osgiEndpointTransport.isServerError())
                    raiseSOAPFault(returnMessage);

                Logger.log(3, Messages.getString("10101"));
                Logger.log(3, "\r\n" + returnMessage.getEnvelope().toXMLString(true));
                // Check for a return
                return decodeOperation(returnMessage);
            } else {
                //  Now make the request through the endpoint transport
                String httpString = msg.getEnvelope().toXMLString(false);
                Logger.log(3, Messages.getString("10098"));
                Logger.log(3, "\r\n" + msg.toXMLString(true));

                // Get the URL
                URL url = new URL(address);
                connection = url.getEndpointTransport();

                //Set the timeout before the connection.
                try {
                    // A missing timeout leaves the connection's default. A value that does not
                    // parse as an integer is silently ignored by the empty catch below.
                    String timeout = (String) _properties.get("response_timeout");
                    if (timeout != null)
                        connection.setReadTimeout(new Integer(timeout));
                } catch (Exception ex) {
                }

                //Content-Type : text/xml
                connection.addRequestHeader("Content-Type", "text/xml");
                connection.setUserPasswd(username, password);

                connection.addRequestHeader("SOAPAction",          
                        (soapActionURI != null)? "\"" + soapActionURI + "\"" : "");
                if (isSessionMaintained) {
                    Cookies.purge();
                    String cookie = Cookies.get(url);
                    if (cookie != null) {
                        connection.addRequestHeader("Cookie", cookie);
                    }
                }
                byte[] reply = null;
                try {
                    // The envelope is trimmed and sent as UTF-8, the same encoding assumed for the
                    // reply. Any IOException from the exchange is reported as a MarshalException.
                    reply = connection.makeRequest(httpString.trim().getBytes("UTF8"));
                } catch (IOException ioe) {
                    throw new JAXRPCException(ioe.getMessage(), new MarshalException (ioe.getMessage()));
                }
                if (isSessionMaintained) Cookies.put(url, connection.getReplyHeader("Set-Cookie"));

                // Failures other than server errors carry no SOAP reply.
                if ((!connection.isOK()) && (!connection.isServerError())) {
                    throw new JAXRPCException(Messages.getString("2019"), new ServerException(Messages.getString("2019")));
                }
            
                
                // Default encoding for the bytes coming in from HTTP is UTF-8
                String enc = "utf-8";
                String httpReplyString = new String(reply,enc);
                Logger.log(3, Messages.getString("2020"));
                Logger.log(3, "\n" + httpReplyString);
                
                // Use the SAX2 Content Handler to parse the bytes into a SOAP message.
                Message returnMessage = MessageContentHandler.parse(reply,enc);
                Logger.log(3, Messages.getString("10099"));
                Logger.log(3, "\r\n" + returnMessage.getEnvelope().toXMLString(true));
                
                if (_wssRequired && (_wssHandler != null)) {
                    msgContext.setMessage(returnMessage);
                    msgContext.setRequest(false);
                    _wssHandler.response(msgContext);
                }
                mCon = MessageContext.getCurrentThreadsContext();
                if (mCon != null) {
                    mCon.setMessage(returnMessage);
                    // Now we need to invoke any handlers.
                    Logger.log(3, Messages.getString("10100"));
                    Logger.log(3, "\r\n" + returnMessage.getEnvelope().toXMLString(true));
                    // First we need to see if there is a fault in the returned message. If so we will invoke the handleFault 
                    // method. If there is not then we will need to invoke the handleResponse method.
                    Elem faultElement = returnMessage.getBody().getChild(Message.faultName);
    
                    ArrayList handlerDescriptions = (ArrayList) mCon.getProperty("CLIENT_HANDLER_LIST");
                    Handler handler = null;
    
                    // Invoke faultHandlers or responseHandlers
                    if (handlerDescriptions != null) {
                        for (int i = 0; i < handlerDescriptions.size(); i++) {
                            handler = (Handler) handlerDescriptions.get(i);
                            if (faultElement != null) { // Fault
                                if (handler != null) {
                                    handler.handleFault(mCon);
                                }
                            } else { // Normal response
                                if (handler != null) {
                                    handler.handleResponse(mCon);
                                }
                            }
                        }
                    }
                }
                
                // Check the result for a SOAP Fault
                if (connection.isServerError())
                    raiseSOAPFault(returnMessage);
                    
                Logger.log(3, Messages.getString("10101"));
                Logger.log(3, "\r\n" + returnMessage.getEnvelope().toXMLString(true));
                // Check for a return
                return decodeOperation(returnMessage);
            }    
        } catch (JAXRPCException jre) {
            // JAXRPCExceptions from inner steps, including the mapped SOAP faults, are rethrown as
            // they are, so their message and cause are kept. Other checked parse and encoding
            // failures are wrapped in MarshalException.
            throw jre;
        } catch (SOAPException soape) {
            throw new JAXRPCException(new MarshalException(soape.toString(), soape.getCauseException()));
        } catch (SAXParseException spe) { // Must precede SAXException
            throw new JAXRPCException(new MarshalException(spe.toString()));
        } catch (SAXException sxe) {
            throw new JAXRPCException(new MarshalException(sxe.toString()));
        } catch (NumberFormatException nfe) {
            throw new JAXRPCException(new MarshalException(nfe.toString()));
        } catch (Exception e) {
            // FaultDetailException from raiseSOAPFault also lands here, so the caller only ever
            // sees it as the cause of a JAXRPCException.
            throw new JAXRPCException(e);
        }
    }

    /**
     * This method takes the input argument and uses it to construct a SOAP message. No HTTP 
     * calls are made here. The generated message contains only a BODY element.
     * 
     * @param parameter The argument to the operation.
     */
    protected Message encodeOperation(Object parameter) throws IOException, JAXRPCException {
        try {
            Message message = new Message();

            Envelope envelope = new Envelope(message, null);
            message.addChild(envelope);
            Body body = new Body(envelope, null);
            envelope.addChild(body);
            
            encodeElement(_input, parameter, body);
            
            return message;
        } catch (JAXRPCException jre) {
            throw jre;
        } catch (IOException ioe) {
            throw ioe;
        }
    }

    /**
     * This method takes an element from the input or output elementsMap and a Java object 
     * and writes a sub-tree to the body Elem object. This can be called recursively. 
     * 
     * @param element ElementImpl from the input or output elementMap.
     * @param parameter Java object with info from the element.
     * @param parent parent Elem object in the tree under construction.
     */
    protected void encodeElement(Element element, Object parameter, Elem parent) throws IOException, JAXRPCException {

        try {
            MessageContext messageContext = MessageContext.getCurrentThreadsContext();
            // WSDL style precedence is: the operation property, then the thread context property,
            // then DOCUMENT_WRAP_STYLE.
            String wsdlStyle = getProperty("WSDL_STYLE");           
            if ((wsdlStyle == null)&&(messageContext != null))  {
                wsdlStyle = (String)messageContext.getProperty("WSDL_STYLE");
            }                        
            if (wsdlStyle == null){
                wsdlStyle = "DOCUMENT_WRAP_STYLE";
             }
            /**
             * If this is a request with no arguments then we still need to put something in the body
             * so make the wrapper element.
             */
            if ((element == null) && (parent.qName.equals(Message.bodyName))) {
                Elem outermostElem = new Elem(_operationQName, parent);
                parent.addChild(outermostElem, true);
                return;
            }

            // A null nillable value directly under the body is written as xsi:nil.
            if(parameter == null 
                    && parent.qName.equals(Message.bodyName)
                    &&  element.isNillable){ 
                encodeNil(element.name, parent);
                return;
            }

            // A null optional array of a content type below 8 is written as xsi:nil.
            if (!(element instanceof ExtendedElement) 
                        && parameter == null
                            && element.isArray
                                && element.contentType.value < 8
                                    && element.isOptional ){
                encodeNil(element.name, parent);
                return;
            }
            // A null optional non-array element of content type 1 is written as xsi:nil.
            if (!(element instanceof ExtendedElement)
                         && parameter == null  && !element.isArray
                            && element.contentType.value == 1
                                && element.isOptional){
                encodeNil(element.name, parent);
                return;
            }
            // A null element that is not directly under the body adds nothing.
            if (element == null) { // the wrapper for the request
                return;
            }

            // Any null that got past the checks above throws here when the element is neither
            // nillable nor optional. A null for a nillable element is then written as xsi:nil just
            // below, and a null for an optional one is left out.
            if (!element.isOptional) checkNillable(element, parameter);

            if (parameter == null && element.isNillable) {
                encodeNil (element.name, parent);
                return;
            }

            if (parameter == null && element.isOptional) {
                /*
                 * optional elements are OK not to be present
                 */
                return;
            }        
            messageContext = MessageContext.getCurrentThreadsContext();
            wsdlStyle =                 getProperty("WSDL_STYLE");           
            if ((wsdlStyle == null)&&(messageContext != null))  {
              wsdlStyle = (String)messageContext.getProperty("WSDL_STYLE");
            }                        
            if (wsdlStyle == null){
               wsdlStyle = "DOCUMENT_WRAP_STYLE";
            }
            // In the non-wrapped style a single value may arrive wrapped in an Object[].
            if (wsdlStyle.equalsIgnoreCase("DOCUMENT_NON_WRAP_STYLE") 
                 && element.contentType.value < 8
                 && (parameter instanceof Object[])
                 && (!element.isArray)){
                  // Only the first item is used, so new Object[]{"a", "b"} encodes "a". An empty
                  // array throws ArrayIndexOutOfBoundsException, which invoke wraps in a
                  // JAXRPCException.
                  parameter=((Object[])parameter)[0];
             } 
          
            // Extended elements flagged as attributes are added to the parent as attributes;
            // everything else uses the superclass encoding.
            if (element instanceof ExtendedElement) {
                if (((ExtendedElement)element).isAttribute){
                    encodeAttributeElement(element, parameter, parent);
                }
                else{
                    super.encodeElement(element,parameter,parent);
                }
                } 
            else {
                super.encodeElement(element, parameter, parent); // Call the super class
            }
        } catch (JAXRPCException jre) {
            throw jre;
        } catch (IOException ioe) {
            throw ioe;
        }
    }

    /**
     * This method takes an element from the input or output elementsMap 
     * and a Java object as argument, and adds the value as an attribute
     * to the parent element.
     *
     * @param element ElementImpl from the input or output elementMap.
     * @param obj Java object with info from the element.
     * @param parent parent Elem object receiving the attribute.
     */
    protected void encodeAttributeElement(
        Element element,
        Object obj,
        Elem parent)
        throws IOException, JAXRPCException {
        try {
        
           if (element instanceof ExtendedElement){ 
                int typeProxyValue = ((ExtendedElement)element).typeProxyValue;
              // Unmatched type values add no attribute and raise no error. checkType lets a null
              // object through, so nullness has to be settled earlier.
              switch (typeProxyValue) {
                case 19:
                        checkType(obj, BooleanClass);
                        encodeBooleanAttribute(
                            element.name, ((Boolean) obj).booleanValue(), parent);                
                    break;
                case 18:
                        checkType(obj, ByteClass);
                        encodeByteAttribute(
                            element.name, ((Byte) obj).byteValue(), parent);                
                    break;
                case 13:
                    checkType(obj, IntegerClass);
                        encodeIntAttribute(
                            element.name, ((Integer) obj).intValue(), parent);
                    break;
                case 14:
                        checkType(obj, LongClass);
                        encodeLongAttribute(
                            element.name, ((Long) obj).longValue(), parent);
                    break;
                case 15:
                        checkType(obj, ShortClass);
                        encodeShortAttribute(
                            element.name, ((Short) obj).shortValue(), parent);
                    break;
                case 17:
                        checkType(obj, FloatClass);
                        encodeFloatAttribute(
                            element.name, ((Float) obj).floatValue(), parent);
                    break;
                case 16:
                        checkType(obj, DoubleClass);
                        encodeDoubleAttribute(
                            element.name, ((Double) obj).doubleValue(), parent);
                    break;
                case 12:
                        checkType(obj, StringClass);
                        encodeStringAttribute(element.name, (String) obj, parent);
                    break;
                case 10:
                        checkType(obj, QName.class);
                        encodeQNameAttribute(element.name, (QName) obj, parent);
                    break;
                }
            } else {
                // Non-extended elements are keyed by content type. Values not listed add no
                // attribute.
                switch (element.contentType.value) {
                    case 1 : 
                       checkType(obj,ByteClass);
                       encodeByteAttribute(element.name,((Byte) obj).byteValue(),parent);                                  
                       break;                               
                    case 0 :     
                       checkType(obj, BooleanClass);        
                       encodeBooleanAttribute(element.name,((Boolean) obj).booleanValue(),parent); 
                       break;
                    case 2:
                        checkType(obj, ShortClass);
                        encodeShortAttribute(element.name,((Short) obj).shortValue(),parent);
                        break;
                    case 3:
                        checkType(obj, IntegerClass);
                        encodeIntAttribute(element.name,((Integer) obj).intValue(),parent);
                        break;
                    case 4:
                        checkType(obj, LongClass);
                        encodeLongAttribute(element.name,((Long) obj).longValue(),parent);
                        break;
                    case 5:
                        checkType(obj, FloatClass);
                        encodeFloatAttribute(element.name,((Float)obj).floatValue(),parent);
                        break;
                    case 6:
                        checkType(obj, DoubleClass);
                        encodeDoubleAttribute(element.name,((Double)obj).doubleValue(),parent);
                        break;
                    case 7:
                        checkType(obj, StringClass);
                        encodeStringAttribute(element.name,(String) obj,parent);
                        break;
                }
            }
        } catch (JAXRPCException jre) {
            throw jre;
        }
    }

    private void checkNillable(Element element, Object obj)
    throws JAXRPCException {
        if (!element.isNillable && obj == null ) {
            throw new JAXRPCException(Messages.getString("2021"));
        }
    }
    
    private void encodeBooleanAttribute(QName qname, boolean value, Elem parent){ 
        Attribute attr = new Attribute(qname, String.valueOf(value));
        parent.addAttribute(attr);
    }
   
    private void encodeByteAttribute(QName qname, byte value, Elem parent){
        Attribute attr = new Attribute(qname, String.valueOf(value));
        parent.addAttribute(attr);
    }
   
    private void encodeIntAttribute(QName qname, int value, Elem parent) {
       Attribute attr = new Attribute(qname, String.valueOf(value));
       parent.addAttribute(attr);
    }
   
    private void encodeLongAttribute(QName qname, long value, Elem parent) {
       Attribute attr = new Attribute(qname, String.valueOf(value));
       parent.addAttribute(attr);
    }
   
    private void encodeShortAttribute(QName qname, short value, Elem parent) {
       Attribute attr = new Attribute(qname, String.valueOf(value));
       parent.addAttribute(attr);
    }
   
    private void encodeFloatAttribute(QName qname, float value, Elem parent) {
       // String.valueOf gives Java's text form, for example 1.0E10f becomes "1.0E10" and
       // Float.NaN becomes "NaN". decodeAttributeElement parses both forms back.
       Attribute attr = new Attribute(qname, String.valueOf(value));
       parent.addAttribute(attr);
    }
   
    private void encodeDoubleAttribute(QName qname, double value, Elem parent) {
       Attribute attr = new Attribute(qname, String.valueOf(value));
       parent.addAttribute(attr);
    }
   
    private void encodeStringAttribute(QName qname, String value, Elem parent) {
       Attribute attr = new Attribute(qname, value);
       parent.addAttribute(attr);
    }

/** 
 * Writes a QName value as an attribute of the form prefix:localPart and
 * declares the prefix on the parent element. A missing prefix is replaced
 * by "x1".
 */    
   private void encodeQNameAttribute(QName name, QName value, Elem parent){
       // With no prefix, "x1" is used, so QName("urn:a", "b") is written as x1:b and the parent
       // gets a declaration of x1 for urn:a.
       String prefix = value.getPrefix();
       String rawName=null;
       if(prefix==null||prefix.trim().equals("")){
           prefix="x1";
       }
       rawName=prefix + ":" + value.getLocalPart();
       Attribute attr = new Attribute(name, rawName );
       parent.addAttribute(attr);
       NSDecl nsDecl= new NSDecl(prefix,value.getNamespaceURI());
       parent.addNSDecl(nsDecl);
    }

    public Elem encodeNil(QName name, Elem parent){
        return super.encodeNil(name, parent);
    }

    protected Object decodeOperation(Message message)
        throws IOException, JAXRPCException {
        Envelope envelope = message.getEnvelope();
        Body body = envelope.getBody();
        String wsdlStyle = getProperty("WSDL_STYLE");           
        // The style is compared case-sensitively here, unlike the equalsIgnoreCase test in
        // encodeElement. In any other style, the body must hold at most one child as counted by
        // getNbrChildren(true), or message 2023 is raised. With no output element, the result is
        // null and the body is not read.
        if ( (wsdlStyle != null && wsdlStyle.equals("DOCUMENT_NON_WRAP_STYLE")) || (body.getNbrChildren(true)<=1) ) {
            return _output == null ? null : decodeElement(_output, body);
        } else {
            throw new JAXRPCException(Messages.getString("2023"));
        }
    }


    /**
      * Decodes the "output" ElementImpl to a Java object and returns that object.  
      * All parameters' values are returned as element values. No mapping is done to set a return value.
      */
    protected Object decodeElement(Element element, Elem xmlTree)
        throws IOException, JAXRPCException {
       
       if (element instanceof ExtendedElement) {
           if (((ExtendedElement)element).isAttribute) {
               return decodeAttributeElement(element, xmlTree);
           }
           /**
            * An array with one and only one item that is nil is decoded as null.
            */
           if (element.isArray) {
               // For an array with exactly one item, a nil item decodes to null rather than a
               // one-element array.
               int arraySize = getArraySize(xmlTree, element.name);
               if (arraySize == 1) {
                   Enumeration itemEnum = xmlTree.getChildren();
                   Elem item = (Elem)itemEnum.nextElement();
                   if(item.getAttribute(XSI_NIL) !=null){
                       return null;
                   }
               }             
           }
           return super.decodeElement(element, xmlTree);
       }
       
       /*
        * An optional array that is absent, or consists of a single
        * xsi:nil item, is decoded as null.
        */

        if (element.contentType.value < 8
            && element.isArray
            && element.isOptional) {

            // The array's presence is tested by local name only, so the namespace is ignored here.
            Elem arrayParent =
                xmlTree.getChild(element.name.getLocalPart());
            if (arrayParent == null) {
                return null;
            }
            Enumeration arrayChildren = xmlTree.getChildren();
            int arrayItemSize = 0;
            Elem arrayItem = null;
            while (arrayChildren.hasMoreElements()) {
                arrayItem = (Elem) arrayChildren.nextElement();
                if (arrayItem
                    .qName
                    .getLocalPart()
                    .equals(element.name.getLocalPart())) {
                    // Items are counted by local name, unlike getArraySize, which matches the full
                    // QName.
                    arrayItemSize++;
                }
            }
            // The result is null only when the element is nil and is the only item. For example, a
            // single a element with xsi:nil="true" gives null, while two items go to the
            // superclass.
            if (arrayParent.getAttribute(XSI_NIL)
                != null
                && arrayItemSize == 1) {
                return null;
            } else {
                return super.decodeElement(element, xmlTree);
            }
        } else if (element.isArray) {
            int arraySize = getArraySize(xmlTree, element.name);
            if (arraySize == 1) {
                Elem item = xmlTree.getChild(element.name);
                if (item.getAttribute(XSI_NIL) != null) {
                    return null;
                }
            }
        }
        return super.decodeElement(element, xmlTree);
    }

    /**
     * Raises the SOAP fault contained in the given message. A body without a
     * SOAP Fault element but with a first child is raised as a
     * WSBaseFaultException. Otherwise the fault code decides the kind of
     * JAXRPCException; unknown fault codes are handed over to the registered
     * fault detail handler, and a decoded detail is raised as a
     * FaultDetailException.
     */ 
    private void raiseSOAPFault(Message message) throws JAXRPCException, FaultDetailException {
        Elem faultElem = null;
        boolean isBaseFaultType= false;
        try {
            Logger.log(3, Messages.getString("10102"));
            try {
                Logger.log(3, "\r\n" + message.getEnvelope().toXMLString(true));
            } catch (SAXException sxe) { // Already processed once.
            }

            // Drill down and get the FAULT
            Envelope envelope = message.getEnvelope();
            Body body = envelope.getBody();
            faultElem = body.getChild(Message.faultName);

            // When the body has no SOAP Fault, its first child is raised as a
            // WSBaseFaultException. raiseWSBaseFault always throws, so the parsing below never
            // runs in that case.
            if (faultElem==null){
                faultElem = body.getChild(0);
                if (faultElem!=null){
                    isBaseFaultType = true;
                }
            }
            if(isBaseFaultType ){
                raiseWSBaseFault(faultElem);
            }

         } catch (NullPointerException e) {
            // A missing envelope or body surfaces as a NullPointerException and is reported as
            // message 2026.
            throw new JAXRPCException(Messages.getString("2026", message.getQName()));
        }

        // FaultCode
        QName faultCode = null;
        try {
            // A missing faultcode element, missing text, or an unresolvable prefixed value all end
            // in message 2027.
            Elem e = faultElem.getChild(Fault.faultcodeName.getLocalPart());
            String faultCodeValue = ((Text) e.getChild(0)).getValue();
            faultCode = NamespaceResolver.createQName(faultCodeValue, false, e);
        } catch (Exception e) {
            throw new JAXRPCException(Messages.getString("2027", faultElem.getQName()));
        }

        //FaultString
        String faultString = null;
        try {
            // A missing faultstring element or text ends in message 2028.
            Elem e = faultElem.getChild(Fault.faultstringName.getLocalPart());
            faultString = ((Text) e.getChild(0)).getValue();
        } catch (Exception e) {
            throw new JAXRPCException(Messages.getString("2028", faultElem.getQName()));
        }

        //FaultActor
        String faultActor = null;
        // faultactor is optional and stays null when absent.
        Elem actorElem = faultElem.getChild(Fault.faultactorName.getLocalPart());
        if (actorElem != null) {
            faultActor = ((Text) actorElem.getChild(0)).getValue();
        }

        //FaultDetail
        Elem faultDetail = null;
        Elem detailElem = faultElem.getChild(Fault.detailName.getLocalPart());
        if (detailElem != null) {

            int nbrNonBlankChildren = detailElem.getNbrChildren(true);

            //Try to obtain the user's detail element 
            if (nbrNonBlankChildren > 0) {
                // The detail taken is the first child whose isEmptyTextElem() is false. Any
                // further detail children are not used.
                int l = detailElem.getNbrChildren();
                for (int i = 0; i < l; i++) {
                    Elem current = detailElem.getChild(i);
                    if (!current.isEmptyTextElem()) {
                        faultDetail = current;
                        break;
                    }
                }
            }
        }

        String cr = System.getProperty("line.separator");
        // A QName prints in the form {namespaceURI}localPart. So this reads, for example,
        // "SOAPFault", then "faultCode: {uri}Server", and so on. An absent actor prints as null.
        String errorMes ="SOAPFault" + cr + "\tfaultCode: "+ faultCode + cr + "\tfaultString: "+ faultString+ cr + "\tfaultActor: "+ faultActor+ cr + "\tfaultDetail: ";
        if (faultDetail != null) {
            try {
                errorMes = errorMes + faultDetail.toXMLString(false, false);
            } catch (SAXException sxe) {
                throw new JAXRPCException(Messages.getString("2029", sxe));
            }
        }

        // Standard fault codes always become a JAXRPCException carrying the fault string. The kind
        // of cause tells them apart: ServerException, MarshalException or RemoteException.
        if (faultCode.equals(FAULT_CODE_RECEIVER) || faultCode.equals(FAULT_CODE_SERVER)) {
            throw new JAXRPCException(faultString, new ServerException(errorMes));
        } else if (faultCode.equals(FAULT_CODE_DATAENCODINGUNKNOWN)) {
            throw new JAXRPCException(faultString, new MarshalException(errorMes));
        } else if (
            faultCode.equals(FAULT_CODE_VERSIONMISMATCH)
                || faultCode.equals(FAULT_CODE_MUSTUNDERSTAND)
                || faultCode.equals(FAULT_CODE_SENDER)) {
            throw new JAXRPCException(faultString, new RemoteException(errorMes));

        } else {// someone else's fault code

            FaultDetailException fEx = null;
            // For other codes, a FaultDetailException is raised only with a handler, a detail and
            // a non-null element. Missing any of these falls back to RemoteException.
            if (_faultDetailHandler == null) {
                throw new JAXRPCException(faultString, new RemoteException(errorMes));
            } else {
                // make sure we got a fault detail
                if (faultDetail == null) {
                    throw new JAXRPCException(faultString, new RemoteException(errorMes));
                }

                // let the fault handler give us a schema.  If it can't handle it, then we
                // can't either.
                Element el = _faultDetailHandler.handleFault(faultDetail.qName);
                if (el == null) {
                    throw new JAXRPCException(faultString, new RemoteException(errorMes));
                }

                // now we try to deserialize the schema data ...
                Object obj = null;
                try {
                    // The detail container is decoded, not the chosen detail child. Any decoding
                    // failure falls back to RemoteException.
                    obj = decodeElement(el, detailElem);
                } catch (Exception exc) {
                    throw new JAXRPCException(faultString, new RemoteException(errorMes));
                }

                fEx = new FaultDetailException(faultDetail.getQName(), obj);
            }

            if (fEx != null) {
                throw fEx;
            } else {
                throw new JAXRPCException(Messages.getString("2029"));
            }
        }

    }

    /**
     * Raises the given fault element as a WS-RF base fault.
     *  
     * @param faultElem Elem representing the fault
     * @throws WSBaseFaultException
     */
    private void raiseWSBaseFault(Elem faultElem)throws WSBaseFaultException  {
        QName faultQName= faultElem.getQName(); 

        throw new WSBaseFaultException(faultQName, faultElem);
    }

    private void checkType(Object o, Class c)
        throws JAXRPCException {
        // Null passes this check, so callers must handle nullness themselves.
        if (o == null) {
            return;
        }
        if (!c.isInstance(o)) {
            throw new JAXRPCException(
                Messages.getString(
                    "2030",
                    new String[] { c.getName(), o.getClass().getName()}));
        }
    }
    
    protected int getArraySize( Elem container, QName key) 
        throws JAXRPCException { 
        // Counts the children of the container that are items named by key.
        int arraySize = 0;
        Enumeration children = container.getChildren();
        if (children == null) { // xsi:nil
            return 0;
        }
        while (children.hasMoreElements()) {
            Elem item = (Elem) children.nextElement();

            if(!isArrayElement(item,key)) continue;
            arraySize++;
        }
        return arraySize;
    }
    /**
     * Tells whether the given child is a non-text element named key.
     */
    protected boolean isArrayElement(Elem item,QName key) {
        // Text children never count as items. Element children must match the full QName,
        // namespace included.
        if (item instanceof Text || !(key.equals(item.getQName()))) {
            return false;
        }
        return true;
    }

    

     protected Object decodeAttributeElement(Element element,Elem parent ) 
         throws IOException, JAXRPCException {

          // A text node cannot hold attributes.
          if(parent instanceof Text){
              throw new JAXRPCException(Messages.getString("2024", element.name));
          }
          Object obj =null;
          Attribute attr = parent.getAttribute(element.name);
          // A missing optional attribute is null.
          if (attr == null && element.isOptional) return null;
          String strVal = attr.value;
          if (element instanceof ExtendedElement){
             int typeProxyValue = ((ExtendedElement)element).typeProxyValue;
              switch (typeProxyValue) {
                case 13:
                    // A malformed or out-of-range number throws NumberFormatException; for
                    // example, Byte.parseByte("200") fails. invoke reports that as a
                    // MarshalException.
                    obj=new Integer(Integer.parseInt(strVal));
                    break;
                case 14:
                    obj=new Long(Long.parseLong(strVal));
                    break;
                case 15:
                    obj=new Short(Short.parseShort(strVal));
                    break;
                case 17:
                    obj=new Float(Float.parseFloat(strVal));
                    break;
                case 16:
                    obj=new Double(Double.parseDouble(strVal));
                    break;
                case 19:
                    // new Boolean gives true only for "true", ignoring case, so "1" decodes as
                    // false.
                    obj=new Boolean(strVal);
                    break;    
                case 18:
                        obj=new Byte(Byte.parseByte(strVal));
                    break;
                case 12:
                        obj=strVal;
                    break;
                case 10:
                    obj = decodeQNameAttribute(element,parent);
                    break;
              }
          }
          else{
              // Unlisted content type values decode to null.
              switch (element.contentType.value) {
                  case 3:
                      obj=new Integer(Integer.parseInt(strVal));
                      break;
                  case 4:
                      obj=new Long(Long.parseLong(strVal));
                    break;
                  case 2:
                      obj=new Short(Short.parseShort(strVal));
                    break;
                  case 5:
                      obj=new Float(Float.parseFloat(strVal));
                    break;
                  case 6:
                      obj=new Double(Double.parseDouble(strVal));
                    break;
                  case 0:
                      obj=new Boolean(strVal);
                    break;    
                  case 1:
                      obj=new Byte(Byte.parseByte(strVal));
                    break;    
                  case 7:
                      obj=strVal;
                    break;    
              }
          }
          return obj;
      }
      /**
       * Decodes a QName attribute value of the form prefix:localPart. The
       * namespace is looked up among the namespace declarations of the parent
       * element by prefix, ignoring case.
       *
       * @param element the element describing the attribute
       * @param parent the element holding the attribute
       * @return the decoded QName, or null if there is no parent
       */
      
      private QName decodeQNameAttribute(Element element, Elem parent) {
          String localPart = null;
          String nsURI = null;
          String prefix = null;
          NSDecl nsDecl = null; 
          Enumeration nsDecls = null;
          String rawValue = null;
          Attribute attr = null;
         if (parent == null)
             return null;
         attr = parent.getAttribute(element.name);
         rawValue = attr.value;
         // A value is split only when there is a non-empty prefix before the first colon, so
         // "x1:b" gives prefix x1 and local part b.
         int colon = rawValue.indexOf(':');
         if (colon > 0) { 
             prefix = rawValue.substring(0, colon);
             localPart = rawValue.substring(colon + 1);
             // Only the parent's own declarations are searched, not its ancestors'. An undeclared
             // prefix leaves the namespace null.
             nsDecls = parent.getNSDecls();
             while (nsDecls.hasMoreElements()) {
                 nsDecl = (NSDecl) nsDecls.nextElement();
                 if (nsDecl.getPrefix().equalsIgnoreCase(prefix)) {
                     nsURI = nsDecl.getURL();
                     break;
                 }
             }
         }
         return new QName(nsURI, localPart, prefix);
      }     

      public Object decodeStringAttribute(Element element,Elem parent){
          Attribute attr = parent.getAttribute(element.name);
          String strVal = attr.value; 
          return strVal;
      }

}
