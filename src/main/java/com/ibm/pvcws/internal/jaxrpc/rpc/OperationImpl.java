/*
 * Builds a SOAP request from an input Element description and Java values, posts it through an
 * HTTP endpoint transport, and maps the reply back to Java values using the output Element
 * description. invoke drives each call in order: encodeOperation and encodeElement build the
 * envelope tree; an optional WS-Security MessageHandler and the per-thread client handlers may
 * rewrite it; the transport sends it; and the parsed reply passes through the handlers again
 * before decodeOperation and decodeElement map it. All configuration sits in one string table
 * filled by setProperty, which accepts only a fixed set of names. A reply with a server-error
 * status is turned into an exception by raiseSOAPFault, which chooses the exception type from the
 * fault code and can use a FaultDetailHandler.
 */
package com.ibm.pvcws.internal.jaxrpc.rpc;

import com.ibm.pvcws.internal.jaxp.namespace.NSDecl;
import com.ibm.pvcws.internal.jaxp.namespace.NamespaceResolver;
import com.ibm.pvcws.internal.jaxp.util.Attribute;
import com.ibm.pvcws.internal.jaxrpc.encoding.Base64;
import com.ibm.pvcws.internal.jaxrpc.encoding.PrimitiveSerializer;
import com.ibm.pvcws.internal.jaxrpc.exception.InvalidQNameException;
import com.ibm.pvcws.internal.jaxrpc.exception.SOAPException;
import com.ibm.pvcws.internal.util.WSBaseFaultException;
import com.ibm.pvcws.internal.jaxrpc.net.Cookies;
import com.ibm.pvcws.internal.jaxrpc.net.EndpointTransport;
import com.ibm.pvcws.internal.jaxrpc.net.URL;
import com.ibm.pvcws.internal.jaxrpc.net.URLConnectionEndpointTransport;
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
import com.ibm.pvcws.internal.trace.Tracer;
import com.ibm.pvcws.internal.util.QNameValidator;
import com.ibm.pvcws.jaxrpc.rpc.ExtendedElement;
import com.ibm.pvcws.jaxrpc.rpc.TypeProxy;
import com.ibm.pvcws.soap.handler.Handler;
import com.ibm.pvcws.soap.handler.HandlerFactory;
import com.ibm.pvcws.soap.handler.HandlerFactoryImpl;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.xml.rpc.ComplexType;
import javax.microedition.xml.rpc.Element;
import javax.microedition.xml.rpc.FaultDetailException;
import javax.microedition.xml.rpc.FaultDetailHandler;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 *  Class OperationImpl models an operation call.
 */
public class OperationImpl extends javax.microedition.xml.rpc.Operation {
	
    /**
     * The static block below resolves these Class constants once. checkType uses them to test a
     * value's runtime type before it is cast: boxed classes for scalars and nillable arrays,
     * primitive array classes for non-nillable arrays, and ObjectArray for complex values and
     * string arrays.
     */
    protected static Class ObjectArray = null;
    protected static Class BooleanClass = null;
    protected static Class booleanArray = null;
    protected static Class ByteClass = null;
    protected static Class byteArray = null;
    protected static Class ShortClass = null;
    protected static Class shortArray = null;
    protected static Class IntegerClass = null;
    protected static Class intArray = null;
    protected static Class LongClass = null;
    protected static Class longArray = null;
    protected static Class FloatClass = null;
    protected static Class floatArray = null;
    protected static Class DoubleClass = null;
    protected static Class doubleArray = null;
    protected static Class StringClass = null;
    protected static Class ComplexTypeClass = null;
	static {
		
		// Array classes come from empty instances and boxed classes from Class.forName. The catch
		// ignores any failure, so a constant whose lookup failed stays null.
		try {
		    ObjectArray = new Object[0].getClass();			
			BooleanClass = Class.forName ("java.lang.Boolean");
			booleanArray = new boolean[0].getClass();
			ByteClass = Class.forName ("java.lang.Byte");
			byteArray = new byte[0].getClass();
			ShortClass = Class.forName ("java.lang.Short");
			shortArray = new short[0].getClass();			
			IntegerClass = Class.forName ("java.lang.Integer");
			intArray = new int[0].getClass();
			LongClass = Class.forName ("java.lang.Long");
			longArray = new long[0].getClass();
			FloatClass = Class.forName ("java.lang.Float");
			floatArray = new float[0].getClass();
			DoubleClass = Class.forName ("java.lang.Double");
			doubleArray = new double[0].getClass();
			StringClass = Class.forName ("java.lang.String");
			ComplexTypeClass = Class.forName ("javax.microedition.xml.rpc.ComplexType");
        }
        catch (Exception e) {}
	}

    // Configuration data for WSSecurity	
	protected static final String WSSCONFIG_EXT = "com.ibm.pvcws.wss.config.ext";
	/**
	 * Together with WSSCONFIG_EXT, these three keys are copied from the properties into the
	 * message context before the WS-Security handler runs in invoke. The two handler keys name the
	 * MessageHandler class that setProperty loads; either spelling behaves the same.
	 */
	protected static final String WSSCONFIG_BND = "com.ibm.pvcws.wss.config.bnd";
	protected static final String WSSCONFIG_SDESC = "com.ibm.pvcws.wss.config.sdesc";
	protected static final String WSSCONFIG_SPORT = "com.ibm.pvcws.wss.config.sport";
	protected static final String WSSCONFIG_MSG_HANDLER_OLD = "com.ibm.pvcws.jaxrpc.msg.handler";
	protected static final String WSSCONFIG_MSG_HANDLER = "com.ibm.pvcws.jaxrpc.soap.handler";
	/**
	 * Set only when WSSCONFIG_EXT is given. invoke runs WS-Security processing, both outbound and
	 * inbound, only when this flag is true and _wssHandler is non-null.
	 */
	protected boolean _wssRequired = false;
	/**
	 * Instance created by reflection in setProperty. _wssHandlerPath keeps the class name of the
	 * current instance, so setting the same name again keeps the existing handler rather than
	 * creating another.
	 */
	protected MessageHandler _wssHandler = null;
	protected String _wssHandlerPath = null;
	
    /**
     * raiseSOAPFault compares the parsed fault code with these names, by namespace and local part,
     * to choose the exception type. All of them use the SOAP 1.1 envelope namespace.
     */
    protected final static QName FAULT_CODE_RECEIVER=           new QName("http://schemas.xmlsoap.org/soap/envelope/", "Receiver");
    protected final static QName FAULT_CODE_SERVER=             new QName("http://schemas.xmlsoap.org/soap/envelope/", "Server");
    protected final static QName FAULT_CODE_DATAENCODINGUNKNOWN=new QName("http://schemas.xmlsoap.org/soap/envelope/", "DataEncodingUnknown");
    protected final static QName FAULT_CODE_VERSIONMISMATCH=    new QName("http://schemas.xmlsoap.org/soap/envelope/", "VersionMismatch");
    protected final static QName FAULT_CODE_MUSTUNDERSTAND=     new QName("http://schemas.xmlsoap.org/soap/envelope/", "MustUnderstand");
    protected final static QName FAULT_CODE_SENDER=             new QName("http://schemas.xmlsoap.org/soap/envelope/", "Sender");
	/**
	 * encodeNil writes this attribute with the value "true". The decoders only test whether the
	 * attribute is present, so its value is never read.
	 */
	protected final static QName XSI_NIL =                      new QName("http://www.w3.org/2001/XMLSchema-instance", "nil");
	/**
	 * invoke sends the value of this property in double quotes as the SOAPAction HTTP header and
	 * also copies it into the thread's message context for client handlers.
	 */
	protected static final String SOAPACTION_URI_PROPERTY = "javax.xml.rpc.soap.http.soapaction.uri";
	protected static final String OUTBOUND_CONTEXT_KEY = "com.ibm.tic.wsaimpl.wsaddressing.InboundContext"; 	
	/**
	 * invoke parses this property as a decimal integer and passes it to the transport's read
	 * timeout; a value that cannot be parsed is ignored.
	 */
	public static final String RESPONSE_TIMEOUT_PROPERTY = "response_timeout";
  
	/**
	 * Holds string values only, since getProperty casts every entry to String. Hashtable rejects
	 * null keys and values, so storing a null value through setProperty throws
	 * NullPointerException.
	 */
	protected java.util.Hashtable _properties = new java.util.Hashtable();

	/**
	 * _input describes the top-level request element that encodeOperation writes into the body;
	 * _output describes the reply element, and when it is null decodeOperation returns null.
	 */
	protected Element _input;
	protected Element _output;
	/**
	 * Maps the QName of a fault detail element to an Element description, so that raiseSOAPFault
	 * can decode the detail into a FaultDetailException. When it is null, custom faults become
	 * RemoteExceptions.
	 */
	protected FaultDetailHandler _faultDetailHandler;

	public Element getInputElement() { return _input; }
	public Element getOutputElement() { return _output; }
	
    /**
     * The operation name is accepted but not stored; only the two element descriptions and the
     * fault detail handler are kept.
     */
    public OperationImpl (QName operationName, Element input, Element output, FaultDetailHandler faultDetailHandler){
		_input = input;
		_output = output;
		_faultDetailHandler = faultDetailHandler;
	}

    /**
     * Returns null for a name that was never set. The handler class keys are not stored in the
     * table, so reading them also gives null.
     */
    public String getProperty(String name) {
 		return (String) _properties.get (name);
 	}

    /**
     * There are four branches. WSSCONFIG_EXT is stored and switches WS-Security on. The other
     * three WSS keys are only stored. The two handler keys load a MessageHandler class. A fixed
     * list of standard and internal names is stored unchecked. Any other name, including null,
     * throws IllegalArgumentException with a localized message.
     */
    public void setProperty(String name, String value) throws java.lang.IllegalArgumentException {
		if (WSSCONFIG_EXT.equals(name)) {  
			_properties.put (name, value);
			_wssRequired = true; // expect all WSS properties to be set
		} 
		else if (WSSCONFIG_BND.equals(name) ||
		         WSSCONFIG_SDESC.equals(name) ||
				 WSSCONFIG_SPORT.equals(name)) {
			_properties.put (name, value);
		} 
		else if (WSSCONFIG_MSG_HANDLER_OLD.equals(name) || WSSCONFIG_MSG_HANDLER.equals(name)) {
			// The class is loaded only when the name differs from the last one loaded
			// successfully. For example, setting the same class name twice creates one handler
			// instance.
			if (_wssHandlerPath==null || !(_wssHandlerPath.equals(value))) {
				try{
					Class cls = Class.forName(value);
					_wssHandler = (MessageHandler) cls.newInstance();
					
				}
				catch (Exception e){
					// On a CLDC configuration the first failure is rethrown at once, wrapped in
					// JAXRPCException. Elsewhere the class is tried once more through the system
					// class loader, and a second failure is wrapped the same way.
					String meConfig = System.getProperty("microedition.configuration");
					boolean isCLDC = meConfig != null && meConfig.startsWith("CLDC");
					if (isCLDC)
						throw new JAXRPCException(e);
					// Retry with the system class loader
					try{
						Class cls = Class.forName(value, true, ClassLoader.getSystemClassLoader());							
						_wssHandler = (MessageHandler) cls.newInstance();							
					}
					catch (Exception ex){ throw new JAXRPCException(ex); }
				}
				// Reached only after an instance has been created, because each failure path
				// throws first. A failed load therefore leaves the previous handler and path in
				// place.
				_wssHandlerPath = value;
			}
		}
		else if (name != null && 
			     ("javax.xml.rpc.security.auth.username".equals(name) ||
					"javax.xml.rpc.security.auth.password".equals(name) ||				 
					"javax.xml.rpc.service.endpoint.address".equals(name) ||
					"javax.xml.rpc.session.maintain".equals(name) ||
				    SOAPACTION_URI_PROPERTY.equals(name) ||
					"BYTE_ARRAY_ENCODING".equals(name) ||
					"KEY_VAL_FULLY_QUALIFIED".equals(name) ||
					"WSDL_STYLE".equals(name) ||
			        RESPONSE_TIMEOUT_PROPERTY.equals(name))) 
			_properties.put(name, value);
		else
			throw new IllegalArgumentException (Messages.getString("2018", name));
    }
	
    /**
     * Set by either openConnection method. In per-invoke mode (foundation true) it is replaced on
     * every invoke and closed in invoke's finally block; in kept mode one transport is reused
     * across invokes.
     */
    protected EndpointTransport connection = null;
	/**
	 * Parsed from the endpoint address property each time a connection is opened. It is reused to
	 * re-target a kept transport and as the key for session cookies.
	 */
	private URL endpointAddress = null;
	
	/**
	 * Parses the endpoint address property, asks the URL for its transport, and installs the given
	 * SSL socket factory. Any failure, including a missing address property, is wrapped in
	 * JAXRPCException. invoke calls it with null the first time it opens a kept connection.
	 */
	public void openConnection(SSLSocketFactory sslSocketFactory) throws JAXRPCException {
		Tracer.log(4, "OperationalImpl:Opening connection socket factory");
		String endpointAddressProperty = getProperty("javax.xml.rpc.service.endpoint.address");
					
		try {
			endpointAddress = new URL(endpointAddressProperty);
			connection = endpointAddress.getEndpointTransport();
			connection.setSSLSocketFactory(sslSocketFactory);
		} catch (Exception e) {
			throw new JAXRPCException(e);
		}
	}
	
	/**
	 * Same as the overload above, except that no socket factory is installed. invoke uses this
	 * form when it opens a new connection for each call.
	 */
	public void openConnection() throws JAXRPCException {
		Tracer.log(4, "OperationalImpl:Opening connection with out socket factory");
		String endpointAddressProperty = getProperty("javax.xml.rpc.service.endpoint.address");
					
		try {
			endpointAddress = new URL(endpointAddressProperty);
			connection = endpointAddress.getEndpointTransport();
		} catch (Exception e) {
			throw new JAXRPCException(e);
		}
	}
	
	/**
	 * Chosen once per instance. True (the default) means a fresh connection is opened for every
	 * invoke and closed when the invoke ends. Setting the system property
	 * com.ibm.pvcws.http.keepconnection to "true" makes it false, and then one connection is
	 * opened on the first invoke and reused.
	 */
	private boolean foundation = isFoundationProfile();
	
	/*
	 * A new connection is opened and closed for every invoke unless
	 * the keep-connection system property is set to "true".
	 */
	private boolean isFoundationProfile(){
		// Assigns the field as a side effect while fields are still being initialized; the field
		// initializer then stores the same returned value.
		foundation = true;
		
		String keepConnection = System.getProperty("com.ibm.pvcws.http.keepconnection");
		// The comparison is case-sensitive. For example, a property value of "true" gives false
		// (keep the connection), while "TRUE" or no property gives true (one connection per
		// invoke).
		foundation = keepConnection != null && keepConnection.equals("true")?false:foundation;
				
		return foundation;
	}
	
	/**
		Perform invoking the operation.
	*/		
	public Object invoke(Object inParams) throws JAXRPCException {
		// The steps run in this order: encode, optional WS-Security request processing, client
		// request handlers, HTTP exchange with cookies, status check, client response or fault
		// handlers, fault raising, WS-Security response processing, and decode. Checked failures
		// are wrapped in JAXRPCException, mostly around java.rmi.MarshalException.
		Tracer.log(4, "OperationalImpl:Entering invoke method");
		try {
			// Get things like Security parameters from stub.
			String username = getProperty ("javax.xml.rpc.security.auth.username");
			String password = getProperty ("javax.xml.rpc.security.auth.password");
			// Only the exact string "true" turns on cookie-based sessions; any other value, or
			// none, leaves them off.
			boolean maintainSession = "true".equals(getProperty("javax.xml.rpc.session.maintain"));
			String soapAction = getProperty(SOAPACTION_URI_PROPERTY);
			
		
			// The request is encoded before any handler runs, so the WS-Security handler and the
			// client handlers receive a complete envelope with the body filled in.
			Message requestSOAPMessage = encodeOperation (inParams);
	       
			Logger.log (4, Messages.getString ("10103"));
			Logger.log (4, "\r\n" + requestSOAPMessage.getEnvelope().toXMLString(true));
			
			MessageContext msgContext = null;
			//assertion: even if msgContext doesnot exist well create
			// one for WSS OUTBOUND use.

			if (_wssRequired && _wssHandler != null){		
				msgContext = MessageContext.getCurrentThreadsContext();
				if (msgContext == null)
					msgContext = MessageContext.getInstance();
				// Load the WSS config properties into msgContext so that WSS subsystem can find it.
				String prop = getProperty(WSSCONFIG_EXT);if (prop!=null) msgContext.setProperty(WSSCONFIG_EXT, prop);
				prop = getProperty(WSSCONFIG_BND); if (prop!=null) msgContext.setProperty(WSSCONFIG_BND, prop);
				prop = getProperty(WSSCONFIG_SDESC); if (prop!=null) msgContext.setProperty(WSSCONFIG_SDESC, prop);
				prop = getProperty(WSSCONFIG_SPORT); if (prop!=null) msgContext.setProperty(WSSCONFIG_SPORT, prop);

				// The message is placed in the context and the direction flag is set to request
				// before the handler is called, so the handler works on the outbound envelope.
				msgContext.setMessage(requestSOAPMessage);
				msgContext.setRequest(true);
				_wssHandler.request(msgContext);
			}
			
			// Handle Request. Message handlers if available are used
			MessageContext mCon;
			// When the thread has a message context, the class names in its CLIENT_HANDLER_LIST
			// property are resolved through the handler factory and run in list order. A name that
			// resolves to null is skipped.
			mCon = MessageContext.getCurrentThreadsContext();
			if (mCon != null) {
				//getting the header if it exists otherwise create it
				Envelope envelope = requestSOAPMessage.getEnvelope();
				Header header = envelope.getHeader();				
				// If the envelope has no Header, an empty one is inserted as the envelope's first
				// child, so that handlers can add header entries in the position a SOAP envelope
				// requires.
				if (header == null) {
					header = new Header(envelope, null);
					envelope.insertChildAt(header, 0);
				}
			
				mCon.setMessage(requestSOAPMessage);
				
				if (soapAction != null) mCon.setProperty(SOAPACTION_URI_PROPERTY, soapAction);
				java.util.ArrayList descriptionList = (java.util.ArrayList)mCon.getProperty("CLIENT_HANDLER_LIST");
				if(descriptionList != null) {
					HandlerFactory handlerFactory = HandlerFactoryImpl.getHandlerFactory();
					Handler handler = null;
					for (int i=0;i<descriptionList.size();i++){
						handler = handlerFactory.getHandler((String)descriptionList.get(i));
						if(handler != null){
							handler.handleRequest(mCon);
						}
					}
				}
			
				// A handler may replace the message in the context, so the message read back here,
				// not the one encoded above, is the one serialized and sent.
				requestSOAPMessage = mCon.getMessage();
			}			
			// The envelope serialized with the false flag becomes the HTTP body; the form produced
			// with the true flag is used only for the log lines.
			String requestHTTPBody = requestSOAPMessage.getEnvelope().toXMLString (false);
			Logger.log (4, Messages.getString ("10098"));
			Logger.log (4, "\r\n" + requestSOAPMessage.getEnvelope().toXMLString (true));

			// A new connection is opened for every invoke unless connections are kept,
			// in which case the transport is opened only once and set to the endpoint again
			// for each request, since a java.net connection serves one request.
			if (foundation){
				// In per-invoke mode a fresh transport is opened each time. In kept mode the first
				// call opens one with no socket factory, and later calls only re-target the
				// existing transport at the stored endpoint address.
				openConnection();
			}else if (connection == null){
				openConnection(null);
			}else{
				((URLConnectionEndpointTransport)connection).setURL(endpointAddress);
			}

			try {
				// Read straight from the table and parsed with new Integer. A value such as "abc"
				// throws NumberFormatException, which the empty catch ignores, leaving the
				// transport's default timeout.
				String responseTimeout = (String) _properties.get(RESPONSE_TIMEOUT_PROPERTY);
				if (responseTimeout != null){
						connection.setReadTimeout((new Integer(responseTimeout)).intValue());
				}
			}catch(Exception e) {
			// an invalid timeout value is ignored
			}
					
			// If the user gives a user name, provide for HTTP-Basic authentication
			connection.addRequestHeader("Content-Type", "text/xml");
			// The credentials are passed even when they are null; whether HTTP Basic
			// authentication is sent depends on the transport.
			connection.setUserPasswd(username, password);
			// An action such as urn:getQuote is sent as "urn:getQuote" with the quotes; when no
			// action is set, the header is sent with an empty value.
			connection.addRequestHeader("SOAPAction", soapAction != null ? "\"" + soapAction + "\"" : "");
			// Expired cookies are purged first, and then any cookies stored for this endpoint are
			// attached to the request.
			if (maintainSession){
				Cookies.purge();
				String cookies = Cookies.get (endpointAddress);
				if (cookies != null) connection.addRequestHeader("Cookie", cookies);
			}
			
			byte[] httpReplyBody = null;
			
			try {
				// The body is trimmed and encoded as UTF-8. An IOException from the exchange is
				// wrapped in JAXRPCException around a MarshalException with the same message.
				httpReplyBody = connection.makeRequest (requestHTTPBody.trim().getBytes("UTF8"));
			} catch (IOException e) {
				throw new JAXRPCException (e.getMessage(), new java.rmi.MarshalException (e.getMessage(), e));
			}
			// The Set-Cookie reply header is stored for the endpoint after every exchange in
			// session mode, before the status is checked, so an error reply can still update the
			// session.
			if (maintainSession) Cookies.put(endpointAddress, connection.getReplyHeader("Set-Cookie"));
				
			// The reply body is always decoded as UTF-8, both for logging and for parsing,
			// whatever the reply headers declare.
			String enc = "utf-8";
			String httpReplyString = new String(httpReplyBody,enc);

			// A status that is neither OK nor a server error raises immediately, with the reply
			// text appended to the message. A server error goes on so that its SOAP fault can be
			// parsed below.
			if (!connection.isOK() && !connection.isServerError()) {
				throw new JAXRPCException(Messages.getString("2019") + ": " + httpReplyString, 
				                          new java.rmi.ServerException(Messages.getString("2019")));
			}
			
			Logger.log ( 4, Messages.getString("2020"));
			Logger.log ( 4, "\n" + httpReplyString);

			Message replySOAPMessage = MessageContentHandler.parse(httpReplyBody, enc);

			Logger.log(4, Messages.getString("10099"));
			Logger.log(4, "\r\n" + replySOAPMessage.getEnvelope().toXMLString(true));

			// The response handlers use the same list as the request handlers. If the reply body
			// has a Fault child, each handler's handleFault runs; otherwise each handler's
			// handleResponse runs.
			mCon = MessageContext.getCurrentThreadsContext();
			if (mCon != null)  {
				mCon.setMessage(replySOAPMessage);
				
				Elem fault = replySOAPMessage.getBody().getChild(Message.faultName);
				java.util.ArrayList descriptionList = (java.util.ArrayList)mCon.getProperty("CLIENT_HANDLER_LIST");
				if(descriptionList != null) {        
					HandlerFactory handlerFactory = HandlerFactoryImpl.getHandlerFactory();
					Handler handler = null;
					for (int i=0;i<descriptionList.size();i++) {
						handler = handlerFactory.getHandler((String)descriptionList.get(i));
		        	
						if(fault != null) {
							if(handler != null) {
								handler.handleFault(mCon);
							} else {
								Tracer.log(3,"may not be running in OSGI environment");
							}
						} else {
							if (handler != null) {
								handler.handleResponse(mCon);
							} else {
								Tracer.log(3,"may not be running in OSGI environment");
							}
						}
					}
				}
			}
			
			// raiseSOAPFault throws on every one of its branches, so a server-error reply ends the
			// invoke with an exception.
			if (connection.isServerError()) {
				raiseSOAPFault(replySOAPMessage);
				invokeHandlersForFaults();
			}
			
			// Uses the msgContext prepared in the request step; the direction flag is now false so
			// the handler processes the inbound reply.
			if (_wssRequired && _wssHandler != null) {		
				msgContext.setMessage(replySOAPMessage);
				msgContext.setRequest(false);
				_wssHandler.response(msgContext);
			}
			
			Logger.log ( 4, Messages.getString("10100"));
			Logger.log ( 4, "\r\n" + replySOAPMessage.getEnvelope().toXMLString (true));
			
			// The reply is decoded only after all handlers have run, so any changes they made to
			// replySOAPMessage are visible to the decoder.
			Object obj = decodeOperation (replySOAPMessage);
			
			Tracer.log(4, "OperationalImpl:Exiting invoke method");

			return obj;
		}
		catch (JAXRPCException e) { throw e; } 
		catch (SOAPException e) {	throw new JAXRPCException (new java.rmi.MarshalException (e.toString (), e.getCauseException ()));		}
		catch (SAXParseException e) { 	throw new JAXRPCException (new java.rmi.MarshalException (e.toString ()));	}
		catch (SAXException e) {		throw new JAXRPCException (new java.rmi.MarshalException (e.toString ()));		}
		catch (NumberFormatException e) {		throw new JAXRPCException (new java.rmi.MarshalException (e.toString ()));		}
		catch (Exception e) {			throw new JAXRPCException (e);		}
		finally {
			// Close the per-invoke connection unless connections are kept, also when the invoke fails
			if (foundation && connection != null) ((URLConnectionEndpointTransport)connection).close(); 
		}
	}

/***********************************************************************/

    protected Message encodeOperation (Object inParams) throws IOException, JAXRPCException	{
    	// Builds the tree Message, then Envelope, then Body, and encodes _input into the body. No
    	// Header is created here; invoke inserts one only when the thread has a message context.
    	Tracer.log(4, "OperationalImpl: In encodeOperation()");
    	try {
			Message message = new Message ();
			Envelope envelope = new Envelope (message, null);
			message.addChild(envelope);
			Body body = new Body(envelope, null);
			envelope.addChild(body);
			encodeElement(_input, inParams, body);
			return message;
		}
		catch (JAXRPCException e) { throw e;} 
		catch (IOException e) { throw e;} 
	}

/***********************************************************************/

    protected void encodeElement( Element element, Object inParams, Elem parent) throws IOException, JAXRPCException	{
		// Read again on each recursive call, so nested fields of complex types see the same
		// byte-array setting.
		String byteArrayEncoding = getProperty ("BYTE_ARRAY_ENCODING");
		
		try {
			if (element == null) return;
			Tracer.log(4, "OperationalImpl:Entering encodeElement method for: " + element.name.toString());
			
			// The rule for a null value of an optional element depends on the mode. In per-invoke
			// mode, an optional nillable null goes on and is written as an xsi:nil element; in
			// kept mode, any optional null is left out. Either way, an optional nillable complex
			// null is left out by the next check.
			if (foundation) {
				if (inParams == null && element.isOptional && !element.isNillable) return; 
			}else if (inParams == null && element.isOptional) return;
			if(element.isNillable && inParams == null && element.contentType.value == 8 &&
			   element.isOptional) return;
					
			// a null value is only allowed for nillable elements
			checkNillable (element, inParams);
			
			if (inParams == null) {
				encodeNil (element.name, parent);
				return;
			}
			
			// code change to emit doc style soap messages
			// Mapping is same for wrapped as well as non-wrapped.
			MessageContext messageContext = MessageContext.getCurrentThreadsContext();
			String style = getProperty("WSDL_STYLE");
			if(style == null && messageContext != null) {
				style = (String)messageContext.getProperty("WSDL_STYLE");
			}
			if (style == null){
				style = "DOCUMENT_WRAP_STYLE";
			}
			    	
			//	If it is DOCUMENT (not wrapped) then strip the arry and just encode the object.
			//  This is opposed to wrapping the objects if it was a wrapped style.
			if (style.equalsIgnoreCase("DOCUMENT_NON_WRAP_STYLE") && //DOCUMENT_NON_WRAP
			    element.contentType.value < 8 && //not complex
			    inParams instanceof Object[] && //Parameters is array
			    element.isArray == false) //not an array
				inParams = ((Object[])inParams)[0];	//Strip the array and just encode the object
			
			// For non-wrapped document style, a scalar simple element has already been unwrapped
			// above, so for example new Object[]{Integer.valueOf(5)} for an int element becomes
			// Integer 5. The content type code chooses the encoder: 0 boolean, 1 byte, 2 short, 3
			// int, 4 long, 5 float, 6 double, 7 string, 8 complex type, anything else a DOM
			// element.
			switch(element.contentType.value) {
				case 0:
				Tracer.log(4, "OperationalImpl:Encoding boolean");
			    // A nillable boolean array must be an Object[] of Boolean, where null entries
			    // become nil elements and occurrence limits are checked. A non-nillable array must
			    // be a boolean[], written one element per entry without an occurrence check.
			    if (element.isArray) {    		
			    	if(element.isNillable) {
			    		checkType(inParams, ObjectArray);
						Object[] o = (Object[])inParams;
						// An empty nillable array produces one nil element and then still goes
						// through checkMinMaxOccurs with length 0. A single null entry logs a
						// warning and is still written as one nil element by the loop.
						if(o.length == 0) {
							encodeNil (element.name, parent); //DOCUMENT_NON_WRAP could be length 0 (empty) not null!!	
						}else if ((o.length == 1) && (o[0] == null)) {
							Logger.log(2, Messages.getString("9382", element.name));
						}
						checkMinMaxOccurs(o.length, element);
						for(int i=0; i < o.length; i++) {
							if (o[i]==null) {
								encodeNil(element.name, parent);
							} else {
								checkType(o[i], BooleanClass);
								encodeBoolean(element.name, ((Boolean)o[i]).booleanValue(), parent);
							}
						}
			    	}else {
					checkType (inParams, booleanArray);
					boolean[] b = (boolean[])inParams;
					for(int i=0; i < b.length; i++) {
						encodeBoolean(element.name, b[i], parent);
					}
			    	}	
			} else {
					checkType(inParams, BooleanClass);	
					encodeBoolean(element.name, ((Boolean)inParams).booleanValue(), parent);
			}break;
				case 1:
				Tracer.log(4, "OperationalImpl:Encoding byte");
			    if (element.isArray) {
			    	if(element.isNillable) {
			    		checkType(inParams, ObjectArray);
						Object[] o = (Object[])inParams;
						if(o.length == 0) {
							encodeNil (element.name, parent); //DOCUMENT_NON_WRAP
						}else if ((o.length == 1) && (o[0] == null)) {
							Logger.log(2, Messages.getString("9382", element.name));
						}
						checkMinMaxOccurs(o.length, element);
						for(int i=0; i < o.length; i++) {
							if(o[i]==null) {
								encodeNil (element.name, parent);
							}else {
								checkType(o[i], ByteClass);
								encodeByte(element.name, ((Byte)o[i]).byteValue(), parent);
							}
						}
			       	}else {
					checkType (inParams, byteArray);
					byte[] b = (byte[])inParams;
					// A non-nillable byte[] is written as one element per byte only when
					// BYTE_ARRAY_ENCODING is "byteUnbounded". Otherwise it is written as one
					// element holding base64 text; for example {1, 2} becomes the text AQI=.
					if((byteArrayEncoding != null) && (byteArrayEncoding.equals("byteUnbounded"))) {
						for(int i=0; i < b.length; i++) {
							encodeByte (element.name, b[i], parent);
						}
					}else {
						byte[] base64Binary = Base64.encode (b);
						Elem elem = new Elem (element.name, parent); 
						parent.addChild(elem); 
						Text text = new Text (new String(base64Binary), parent); 
						elem.addChild(text);
					}
			    	}
			} else {
				// A scalar byte element also accepts a whole byte[], written as base64 text; any
				// other value must be a Byte.
				if (!(inParams instanceof byte[])){
					checkType (inParams, ByteClass);
					encodeByte (element.name, ((Byte)inParams).byteValue(), parent);
				}else{
					byte[] base64Binary = Base64.encode ((byte[])inParams);
					Elem elem = new Elem (element.name, parent); 
					parent.addChild(elem); 
					Text text = new Text (new String(base64Binary), parent); 
					elem.addChild(text);
				}
			}break;
				case 2:
				Tracer.log(4, "OperationalImpl:Encoding short");
			    if (element.isArray) {
			    	if(element.isNillable) {
			    		checkType(inParams, ObjectArray);
						Object[] o = (Object[])inParams;
						if(o.length == 0) {
							encodeNil (element.name, parent); //DOCUMENT_NON_WRAP
						}else if ((o.length == 1) && (o[0] == null)) {
							Logger.log(2, Messages.getString("9382", element.name));
						}
						checkMinMaxOccurs(o.length, element);
						for(int i=0; i < o.length; i++) {
							if(o[i]==null) {
								encodeNil (element.name, parent);
							}else {
								checkType(o[i], ShortClass);
								encodeShort(element.name, ((Short)o[i]).shortValue(), parent);
							}
						}
			  		}else {
					checkType (inParams, shortArray);
					short[] s = (short[])inParams;
					for(int i=0; i < s.length; i++) {
						encodeShort(element.name, s[i], parent);
					} 
			   	}
			} else {
					checkType(inParams, ShortClass);
					encodeShort(element.name, ((Short)inParams).shortValue(), parent);
			}break;
				case 3:
			    Tracer.log(4, "OperationalImpl:Encoding int");
			    if (element.isArray) {
			    	if(element.isNillable) {
			    		checkType(inParams, ObjectArray);
						Object[] o = (Object[])inParams;
						if(o.length == 0) {
							encodeNil (element.name, parent); //DOCUMENT_NON_WRAP
						}else if ((o.length == 1) && (o[0] == null)) {
							Logger.log(2, Messages.getString("9382", element.name));
						}							
						checkMinMaxOccurs(o.length, element);
						for(int i=0; i < o.length; i++) {
							if(o[i]==null) {
								encodeNil (element.name, parent);
							}else {
								checkType(o[i], IntegerClass);
								encodeInt(element.name, ((Integer)o[i]).intValue(), parent);
							}
						}
			   		}else {
					checkType (inParams, intArray);
					int[] ii = (int[])inParams;
					for(int i=0; i < ii.length; i++) {
						encodeInt(element.name, ii[i], parent);
					} 
			    }
			} else {
					checkType (inParams, IntegerClass);
					encodeInt(element.name, ((Integer)inParams).intValue(), parent);
			}break;
					case 4:
				Tracer.log(4, "OperationalImpl:Encoding long");
			    if (element.isArray) {
			    	if(element.isNillable) {
			    		checkType(inParams, ObjectArray);
						Object[] o = (Object[])inParams;
						if(o.length == 0) {
							encodeNil (element.name, parent); //DOCUMENT_NON_WRAP
						}else if ((o.length == 1) && (o[0] == null)) {
							Logger.log(2, Messages.getString("9382", element.name));
						}
						checkMinMaxOccurs(o.length, element);
						for(int i=0; i < o.length; i++) {
							if(o[i]==null) {
								encodeNil (element.name, parent);
							}else {
								checkType(o[i], LongClass);
								encodeLong(element.name, ((Long)o[i]).longValue(), parent);
							}
						}
			    	}else {
					checkType (inParams, longArray);
					long[] l = (long[])inParams;
					for(int i=0; i < l.length; i++) {
						encodeLong(element.name, l[i], parent);
					} 
				}
			} else {
					checkType (inParams, LongClass);
					encodeLong(element.name, ((Long)inParams).longValue(), parent);
			}break;
				case 5:
				Tracer.log(4, "OperationalImpl:Encoding float");
			    if (element.isArray) {
			   		if(element.isNillable) {
			    		checkType(inParams, ObjectArray);
						Object[] o = (Object[])inParams;
						if(o.length == 0) {
							encodeNil (element.name, parent); //DOCUMENT_NON_WRAP
						}else if ((o.length == 1) && (o[0] == null)) {
							Logger.log(2, Messages.getString("9382", element.name));
						}
						checkMinMaxOccurs(o.length, element);
						for(int i=0; i < o.length; i++) {
							if(o[i]==null) {
								encodeNil (element.name, parent);
							}else {
								checkType(o[i], FloatClass);
								// Infinities are written as INF and -INF, the XML Schema lexical
								// forms, because String.valueOf would give Infinity. NaN goes
								// through encodeFloat and is written as String.valueOf gives it,
								// "NaN".
								if (((Float)o[i]).floatValue() == Float.NEGATIVE_INFINITY){
									encodeString(element.name, new String("-INF"), parent);
								}else if (((Float)o[i]).floatValue() == Float.POSITIVE_INFINITY){
									encodeString(element.name, new String("INF"), parent);
								}else{
									encodeFloat(element.name, ((Float)o[i]).floatValue(), parent);
								}
							}
						}
						} else {
					checkType (inParams, floatArray);
					float[] l = (float[])inParams;
					for(int i=0; i < l.length; i++) {
						if (l[i] == Float.NEGATIVE_INFINITY){
							encodeString(element.name, new String("-INF"), parent);
						}else if (l[i] == Float.POSITIVE_INFINITY){
							encodeString(element.name, new String("INF"), parent);
						}else{
							encodeFloat(element.name, l[i], parent);
						}
					} 
			    	}
			} else {
				checkType (inParams, FloatClass) ;
				if (((Float)inParams).floatValue() == Float.NEGATIVE_INFINITY){
		        	encodeString(element.name, new String("-INF"), parent); 	
				}else if (((Float)inParams).floatValue() == Float.POSITIVE_INFINITY){
		        	encodeString(element.name, new String("INF"), parent); 	
				}else{
		        	encodeFloat(element.name, ((Float)inParams).floatValue(), parent);				
				}
			}break;
				case 6:
				Tracer.log(4, "OperationalImpl:Encoding double");
			    if (element.isArray) {
			    	if(element.isNillable) {
			    		checkType(inParams, ObjectArray);
						Object[] o = (Object[])inParams;
						if(o.length == 0) {
							encodeNil (element.name, parent); //DOCUMENT_NON_WRAP
						}else if ((o.length == 1) && (o[0] == null)) {
							Logger.log(2, Messages.getString("9382", element.name));
						}
						checkMinMaxOccurs(o.length, element);
						for(int i=0; i < o.length; i++) {
							if(o[i]==null) {
								encodeNil (element.name, parent);
							}else {
								checkType(o[i], DoubleClass);
								// Same infinity handling as the float case, with Double values and
								// double[] arrays.
								if (((Double)o[i]).doubleValue() == Double.NEGATIVE_INFINITY){
									encodeString(element.name, new String("-INF"), parent);
								}else if (((Double)o[i]).doubleValue() == Double.POSITIVE_INFINITY){
									encodeString(element.name, new String("INF"), parent);
								}else{
									encodeDouble(element.name, ((Double)o[i]).doubleValue(), parent);
								}
							}
						}
			    	}else {
					checkType (inParams, doubleArray) ;
					double[] l = (double[])inParams;
					for(int i=0; i < l.length; i++) {
						if (l[i] == Double.NEGATIVE_INFINITY){
							encodeString(element.name, new String("-INF"), parent);
						}else if (l[i] == Double.POSITIVE_INFINITY){
							encodeString(element.name, new String("INF"), parent);
						}else{
							encodeDouble(element.name, l[i], parent);
						}
					} 
			    	}
			} else {
 					checkType (inParams, DoubleClass) ;
					if (((Double)inParams).doubleValue() == Double.NEGATIVE_INFINITY){
			        	encodeString(element.name, new String("-INF"), parent); 	
					}else if (((Double)inParams).doubleValue() == Double.POSITIVE_INFINITY){
			        	encodeString(element.name, new String("INF"), parent); 	
					}else{
			        	encodeDouble(element.name, ((Double)inParams).doubleValue(), parent); 
					}
			}break;
				case 7:
					Tracer.log(4, "OperationalImpl:Encoding string");
					// For an ExtendedElement, the type proxy value chooses QName, Elem, or custom
					// encoding. A proxy value matching none of the three writes nothing for this
					// element.
					if(element instanceof ExtendedElement) 
					{
						//set a new property for proxy type 
						int typeProxy = ((ExtendedElement)element).typeProxyValue;
		
						if( typeProxy == TypeProxy.QNAME.value) { // QName
							if(element.isArray) {
								//avoiding checkType(inParams, ObjectArray) as it'll fail with QName[]
								//since ObjectArray is of type java.lang.Object[]
								Object[] o = (Object[])inParams;
								if(o.length == 0) {
									encodeNil (element.name, parent);
								} 
								// A null QName entry needs a nillable element and is written as
								// nil; every other entry is cast to QName by encodeQName, which
								// throws ClassCastException for any other type.
								checkMinMaxOccurs(o.length, element);
								for (int i=0; i < o.length; i++) { 
									if (o[i]==null) {
										checkNillable (element);
										encodeNil (element.name, parent);
									}else {
										encodeQName(element.name, o[i], parent);
									}	
								}
							}else {
								encodeQName(element.name, inParams, parent);
							}
						}else if( typeProxy == TypeProxy.ELEM.value){ // Elem
							// Each non-null entry of an Elem array is appended to the parent as it
							// is, not wrapped in element.name, while a scalar Elem value is
							// wrapped in a new element with that name.
							if(element.isArray) {
								Object[] o = (Object[])inParams;
								if(o.length == 0) {
									encodeNil (element.name, parent);
								}else if ((o.length == 1) && (o[0] == null)) {
									Logger.log(2, Messages.getString("9382", element.name));
								}							
								checkMinMaxOccurs(o.length, element);
								for (int i=0; i < o.length; i++) {
								if (o[i]==null) {
									checkNillable (element);
									encodeNil (element.name, parent);
								}else {
									encodeElemForArray(element.name, o[i], parent);
								}
							}	
							}else {
								encodeElem(element.name, inParams, parent);
							}
						}else if ( typeProxy == TypeProxy.CUSTOM.value) { // date
							// Custom-proxy values are Elem trees; each non-null entry is wrapped
							// in its own element named element.name.
							if(element.isArray) {
							Object[] o = (Object[])inParams;
							if(o.length == 0) {
								encodeNil (element.name, parent);
							}else if ((o.length == 1) && (o[0] == null)) {
								Logger.log(2, Messages.getString("9382", element.name));
							}						
							checkMinMaxOccurs(o.length, element);
							for (int i=0; i < o.length; i++) {
								if (o[i]==null) {
									checkNillable (element);
									encodeNil (element.name, parent);
								}else {
									encodeElem(element.name, o[i], parent);
								}
							}	
							} else {
								encodeElem(element.name, inParams, parent);
							}
	 						}
					} else {
					// For plain string arrays, the empty-array nil element and the single-null
					// warning apply only in kept-connection mode. In both modes, a null entry
					// requires a nillable element, and each other entry must be a String.
					if (element.isArray){
						checkType (inParams, ObjectArray);
						Object[] o = (Object[])inParams;
						if (!foundation){
							if(o.length == 0) {
								encodeNil (element.name, parent);
							}else if ((o.length == 1) && (o[0] == null)) {
								Logger.log(2, Messages.getString("9382", element.name));
							}							
						}
						checkMinMaxOccurs(o.length, element);
						for (int i=0; i < o.length; i++){
						    if (o[i]==null) {
						        checkNillable (element);
						        encodeNil (element.name, parent);
						    } else {
						        checkType (o[i], StringClass);
							    encodeString(element.name, (String)o[i], parent);
						    }   	
						}				
					}else{
 						checkType (inParams, StringClass) ;
						encodeString(element.name, (String)inParams, parent);
					} 
					}break;
				case 8:
				Tracer.log(4, "OperationalImpl:Encoding complex type");
				// A complex value is an Object[] of field values in the order of
				// complexType.elements; a complex array is an Object[] whose entries are such
				// Object[] values or null.
				checkType (inParams, ObjectArray);
				checkType (element.contentType, ComplexTypeClass);
				Object[] o = (Object[])inParams;
				ComplexType complexType = (ComplexType)element.contentType;
			    if (element.isArray) {
					if(o.length == 0) {
						encodeNil (element.name, parent);
					}else if ((o.length == 1) && (o[0] == null)) {
						Logger.log(2, Messages.getString("9382", element.name));
					}
					checkMinMaxOccurs(o.length, element);
					for (int i=0; i < o.length; i++) {
						// A null entry in a complex array requires a nillable element and becomes
						// a nil element; every other entry is encoded as its own element holding
						// its fields.
						if(o[i] == null) {
							checkNillable (element);
							encodeNil(element.name, parent);
						} else {
							checkType(o[i], ObjectArray);
							try {
								encodeComplexType (element.name, complexType, (Object[])o[i], parent);
							}catch (JAXRPCException e) {throw e;}
						}
					}
			    }else {try {encodeComplexType (element.name, complexType, o, parent);
			    }catch (JAXRPCException e) {throw e;}} break;
				default:
				// Content types outside 0 to 8 are written only when the value is an Elem, which
				// is wrapped in an element named element.name; any other value is ignored.
				if(inParams instanceof Elem) {
					encodeDOMElement(element.name, (Elem)inParams, parent); 
				}
		}
		}
		catch (JAXRPCException e) {throw e;} 
		catch (IOException e) {throw e;}
		Tracer.log( 4, "OperationalImpl:Exiting encodeElement for " + element.name.toString());
    	}

/****************************************************************************************************************/

    // private code for XML.QNAME
    private void encodeQName(QName name, Object o, Elem parent) throws JAXRPCException{
    	// The value is written as prefix:localPart text and the prefix is declared on the same
    	// element. For example, QName("urn:x", "id") with no prefix becomes the text t1:id with a
    	// t1 declaration for urn:x.
    	Elem elem = new Elem(name, parent);
		parent.addChild(elem);
		QName qname = (QName)o;
		String nsURI = qname.getNamespaceURI();
		String prefix = qname.getPrefix();
		String localName = qname.getLocalPart();
		
		if(prefix == null  || prefix.length() == 0) {
			// use t1 as the default prefix so that the namespace is always declared
			prefix = "t1";
		}
		try {
			// The prefix and local part are validated before anything more is added, and an
			// InvalidQNameException is rewrapped as JAXRPCException with the same message.
			QNameValidator.validateQName(localName, prefix);
		} catch (InvalidQNameException ex) {
			throw new JAXRPCException(ex.getMessage(), ex);
		}
	    String val = prefix + ":" + localName ;		
		//create chid Text for this node with created qualified name
		Text text = new Text(val,elem);
		// add namespace declaration
		elem.addNSDecl(new NSDecl(prefix,nsURI));
		elem.addChild(text);        
	}
    
    /**
     * Appends the given Elem directly under parent; the name argument is not used, so the element
     * keeps its own name.
     */
    private void encodeElemForArray(QName name, Object o, Elem parent) {
		Elem e = (Elem)o;
		parent.addChild(e);
	}
    
    /**
     * Wraps the given Elem in a new element named name, the opposite of encodeElemForArray.
     */
    private void encodeElem(QName name, Object o, Elem parent){
		Elem elem = new Elem(name, parent);
		parent.addChild(elem);
		Elem e = (Elem)o;
		elem.addChild(e);        
	}
    
	/**
	 * Throws only for a null value on a non-nillable element; a non-null value always passes.
	 */
	private void checkNillable(Element element, Object inParams) throws JAXRPCException {
		if(!element.isNillable && inParams == null)
		throw new JAXRPCException(Messages.getString("2021"));
	}

/******** Primitive Encoders *************************************************************************/

    private void encodeBoolean (QName name, boolean b, Elem parent) {
        // Each primitive encoder appends a new element and gives it one text child made by
        // String.valueOf; for example, true becomes "true" and 1.5f becomes "1.5".
        Elem elem = new Elem(name, parent); 
        parent.addChild(elem); 
        Text text = new Text(String.valueOf(b), elem); 
        elem.addChild(text);
    }

    private void encodeByte (QName name, byte b, Elem parent) {
        Elem elem = new Elem(name, parent); 
        parent.addChild(elem); 
        Text text = new Text (String.valueOf(b), elem); 
        elem.addChild(text);
    }

    private void encodeInt (QName name, int i, Elem parent) {
        Elem elem = new Elem(name, parent); 
        parent.addChild(elem); 
        Text text = new Text (String.valueOf(i), elem); 
        elem.addChild(text);
    }

    private void encodeLong (QName name, long l, Elem parent) {
        Elem elem = new Elem(name, parent); 
        parent.addChild(elem); 
        Text text = new Text (String.valueOf(l), elem); 
        elem.addChild(text);
    }

    private void encodeShort (QName name, short s, Elem parent) {
        Elem elem = new Elem(name, parent); 
        parent.addChild(elem); 
        Text text = new Text (String.valueOf(s), elem); 
        elem.addChild(text);
    }

    private void encodeFloat (QName name, float f, Elem parent) {
        Elem elem = new Elem(name, parent); 
        parent.addChild(elem); 
        Text text = new Text (String.valueOf(f), elem); 
        elem.addChild(text);
	}

    private void encodeDouble (QName name, double d, Elem parent) {
        Elem elem = new Elem (name, parent); 
        parent.addChild(elem); 
        Text text = new Text (String.valueOf(d), elem); 
        elem.addChild(text);
	}
    
    /**
     * Unlike the numeric encoders, the text is passed through str2CharData, so markup characters
     * in the value are escaped.
     */
    private void encodeString(QName name, String s, Elem parent) {
        Elem elem = new Elem(name, parent); 
        parent.addChild(elem); 
        Text text = new Text (str2CharData(s), elem); 
        elem.addChild(text);
	}

    /**
     * Public and returns the new nil element, so callers outside the encoders can add attributes
     * to it.
     */
    public Elem encodeNil (QName name, Elem parent)	{
        Elem elem = new Elem (name, parent); //Need to create a new elem element, "<foo/>", leaving the old one, "<foo>[value]</foo>" to be replaced by the new.
        parent.addChild(elem);
        elem.addAttribute(new Attribute(XSI_NIL, "true"));
        return elem;
    }

    /**
     * The DOM element is placed under a new element named name, without any namespace adjustment.
     */
    private void encodeDOMElement(QName name, Elem DOMElem, Elem parent)	{
        // now, should check to see if DOMElem.name.prefix  matches the name.prefix 
        // and add a namespace declaration so that the DOMElem can be used by any parent
        // element if needed.
        Elem elem = new Elem(name, parent); 
        parent.addChild(elem); 
        elem.addChild(DOMElem);
    }

/****************************************************************************************************************/

    protected void encodeComplexType( QName name, ComplexType complexType, Object[] a, Elem parent) throws IOException, JAXRPCException {
   		// The value count is checked before the element is attached, so a mismatch adds nothing to
   		// the parent. For example, a type with three fields and two values throws JAXRPCException.
   		Tracer.log(4, "OperationalImpl:Entering encodeComplexType method for: " + name.toString());

		Elem elem = new Elem(name, parent); 

		if(a.length != complexType.elements.length) {
			throw new JAXRPCException(Messages.getString("2022"));
		}


		try {
			parent.addChild(elem); 
			// Each field is encoded recursively, in declaration order, under the new element; the
			// a.length bound only repeats the equality checked above.
			for(int i=0; i < complexType.elements.length && a.length>i; i++) encodeElement(complexType.elements[i], a[i], elem);
		} catch (JAXRPCException e) { throw e; } 
		catch (IOException e) { throw e; }

		Tracer.log(	4, "OperationalImpl:Exiting encodeComplexType method for: " + name.toString());
    }

/****************************************************************************************************************/

	public static String str2CharData (String s) {
    	// Null gives an empty string. Text that starts with a CDATA opening is returned unchanged,
    	// so it is not escaped.
    	if (s == null) return "";
    	if (s.startsWith("<![CDATA")) return s;

    	final StringBuffer sb = new StringBuffer();

    	for (int i=0; i<s.length (); i++) {
        	char c = s.charAt(i);

        	switch (c) {
        	// Only &, < and > are escaped, which is enough for element content. For example
        	// "a<b&c" becomes "a&lt;b&amp;c".
        	case '&' : {sb.append("&amp;");  break;}
        	case '<' : {sb.append("&lt;");   break;}
        	case '>' : {sb.append("&gt;");   break;}
        	default  : {sb.append(c);}
        	}
    	}

    	return sb.toString();
	}
	
/****************************************************************************************************************/
 
    protected Object decodeOperation (Message message) throws IOException, JAXRPCException {
		// Reads WSDL_STYLE only from this operation's properties, not from the thread context. The
		// body may hold at most one non-blank child unless the style is DOCUMENT_NON_WRAP_STYLE;
		// otherwise JAXRPCException is thrown.
		Tracer.log(4, "OperationalImpl:In decodeOperation()");
		Envelope envelope = message.getEnvelope();
		Body body = envelope.getBody();
		
	    String style = getProperty("WSDL_STYLE");
	    if( ((style != null) && (style.equals("DOCUMENT_NON_WRAP_STYLE"))) || (body.getNbrChildren(true) <= 1) )
			return _output == null ? null : decodeElement (_output, body);
	    else
			throw new JAXRPCException (Messages.getString ("2023"));	    	
    }

/****************************************************************************************************************/

    //  decode yields a Java object for any element but the text content is
    //  retrieved without a Text elem.  
    protected Object decodeElement(Element element, Elem parent) throws IOException, JAXRPCException {
	
		// The starting value is overwritten at once. As in encodeElement, the style falls back to
		// the thread context and then to DOCUMENT_WRAP_STYLE.
		String style ="wrapped";
		MessageContext messageContext = MessageContext.getCurrentThreadsContext();
		style = getProperty("WSDL_STYLE");
		if(style == null && messageContext != null) {
	    	style = (String)messageContext.getProperty("WSDL_STYLE");
		}
		if(style == null) style = "DOCUMENT_WRAP_STYLE";
		Elem elem = null;

		// When KEY_VAL_FULLY_QUALIFIED is "false", an xml-soap map key or value is looked up as an
		// unqualified child. For example, the key element is matched by a child named key with an
		// empty namespace.
		String soapMapKeyValFullyQualified = getProperty("KEY_VAL_FULLY_QUALIFIED");
		Tracer.log(4, "OperationalImpl:Entering decodeElement for " + element.name.toString());
		boolean keyValUnqualified = false;
		if(soapMapKeyValFullyQualified != null && soapMapKeyValFullyQualified.equals("false")) {
			QName qn = element.name;
			if(qn.equals( new QName("http://xml.apache.org/xml-soap", "key")) ||
			   qn.equals( new QName("http://xml.apache.org/xml-soap", "value"))) {
				QName childqn = new QName("", qn.getLocalPart()); 
				elem = parent.getChild(childqn);
				keyValUnqualified = true;
			} else {
				elem = parent.getChild(element.name);
			}
		}
    	if (keyValUnqualified) {
    		// An unqualified map key or value keeps the lookup above.
    	} else if (style.equalsIgnoreCase("DOCUMENT_NON_WRAP_STYLE")){
	        elem = parent.getChild(element.name.getLocalPart());
	    }else{
	        elem = parent.getChild(element.name);
			if (elem != null && parent.qName == Message.bodyName && elem.qName.getNamespaceURI() == ""){ 
				// a direct child of the body must have a namespace
				throw new JAXRPCException("No Namespace found for :" + element.name);
			}
	    }
		if(parent instanceof Text)
			throw new JAXRPCException(Messages.getString("2024", element.name));

		
		Object ret = null;
		// Array cases decode from parent, collecting every matching sibling; scalar cases decode
		// the single child found above, which may be null.
		switch(element.contentType.value) {
			case 0:
			Tracer.log( 4, "OperationalImpl:Decoding boolean");
		    if (element.isArray) {    		
				ret = decodePrimitiveArray (element, parent);
		    } else {
				ret = (Boolean)decodePrimitiveType (element, elem);
			} break;
			case 1:
			Tracer.log( 4, "OperationalImpl:Decoding byte");
		    // When no child matches and the parent has exactly one child, the parent itself is
		    // read as base64 binary; otherwise the matching children form the array.
		    if (element.isArray) {
				if (elem == null && parent.children.size() == 1)
					ret = PrimitiveSerializer.deserializeBase64Binary (parent);
			    else		
					ret = decodePrimitiveArray (element, parent);
		    } else {
		    	// In kept-connection mode a scalar byte element is first read as base64 binary,
		    	// giving byte[], and falls back to a single Byte on IOException. In per-invoke
		    	// mode it is always read as a Byte. A missing element gives null in both.
		    	if (!foundation) {
	 	    		//  Test for base64Binary type first
					try	{
						if (elem != null)
							ret = PrimitiveSerializer.deserializeBase64Binary (elem);
		    		}
					catch (java.io.IOException e)	{
						if (elem != null)
							ret = (Byte)decodePrimitiveType (element, elem);
		    		}
		    	}else {
					if (elem != null)
						ret = (Byte)decodePrimitiveType (element, elem);
		    	}
		    }break;
			case 2:
			Tracer.log( 4, "OperationalImpl:Decoding Short");
		    if (element.isArray) {    		
				ret = decodePrimitiveArray (element, parent);
		    } else {
				ret = (Short)decodePrimitiveType (element, elem);
			} break;
			case 3:
			Tracer.log(4, "OperationalImpl:Decoding int");
		    if (element.isArray) {        		
				ret = decodePrimitiveArray (element, parent);
		    } else {
				ret = (Integer)decodePrimitiveType (element, elem);
			} break;
			case 4:
			Tracer.log(4, "OperationalImpl:Decoding long");
		    if (element.isArray) {
				ret = decodePrimitiveArray (element, parent);
		    } else {
				ret = (Long)decodePrimitiveType (element, elem);
			}break;
			case 5:
			Tracer.log(4, "OperationalImpl:Decoding float");
		    if (element.isArray) {        		
				ret = decodePrimitiveArray (element, parent);
		    } else {
				ret = (Float)decodePrimitiveType (element, elem);
			}break;
			case 6:
			Tracer.log(4, "OperationalImpl:Decoding double");
		    if (element.isArray) {
				ret = decodePrimitiveArray (element, parent);
		    } else {
				ret = (Double)decodePrimitiveType (element, elem);
		}break;
			case 7:
			Tracer.log(4, "OperationalImpl:Decoding String");
			if(element instanceof ExtendedElement) 
			{
				//set a new property for proxy type check on it
				int typeProxy = ((ExtendedElement)element).typeProxyValue;
				
				// A missing nillable QName element, or a missing array of them, gives null before
				// any parsing.
				if( typeProxy == TypeProxy.QNAME.value) { // QName
					if(element.isArray) {
						if(element.isNillable && elem == null) {
							return ret; 
						}
						return decodeQNameArray (element, parent);
					}else {
						if(element.isNillable && elem == null) {
							return ret;
						}
						return decodeQName(element, elem);
					}	
				}else if( typeProxy == TypeProxy.ELEM.value){ // Elem
					// Elem proxies return Elem values: each array entry is the child element
					// itself, and a scalar gives the first child of the matched element.
					if(element.isArray) {
						return decodeElemArray (element, parent);
					}else {
						return decodeElem(element, elem);
					}
				}else if( typeProxy == TypeProxy.CUSTOM.value ){ // date
					if(element.isArray) {
						return decodeDateElemArray (element, parent);
					}else {
						return decodeElem(element, elem);
					}
				}
	    }else {
	    	if (element.isArray){
				ret = decodePrimitiveArray (element, parent);
			} else {
					ret = (String)decodePrimitiveType (element, elem);
		}}break;
			case 8:
			Tracer.log(4, "OperationalImpl:Decoding complex type");
			// For a complex array, the result size is the number of children with the element's
			// exact name, and a nil child becomes a null entry but requires the element to be
			// nillable.
			checkType (element.contentType, ComplexTypeClass);
			ComplexType complexType = (ComplexType)element.contentType;
		    if (element.isArray) {
				Object[][] a = new Object[getArraySize(parent, element.name)][];
				int i = 0;
				if(element.isNillable && parent.getChildren() == null)
					return null;
				Enumeration e = parent.getChildren();
				while (e.hasMoreElements()) {
					Elem child = (Elem)e.nextElement();
					if(!isArrayElement(child, element.name))
					continue;
					if(child.getAttribute(XSI_NIL) != null) {
					checkNillable (element);
					a[i++] = null;
					}else a[i++] = decodeComplexType (complexType, child);
				} 
				ret = a;
		    }else {
			// a missing or nil element is null when optional, else throws JAXRPCException unless it is nillable
			if(elem ==   null || (elem != null && elem.getAttribute(XSI_NIL) != null) ) {
				if (!element.isOptional) checkNillable (element);
				return null;
			} else {
				ret = decodeComplexType (complexType, elem);
			    }
			} 
			break;
		default:
		    ret = decodeDOMElement (element, elem);
		}
		Tracer.log( 4, "OperationalImpl:Exiting decodeElement method for " + element.name.toString());
		return ret;
	}
    
	/* private code for XML.QNAME */
	private Object decodeQNameArray(Element element, Elem parent) {
		// Only children with the element's exact name fill the result, in document order. Any
		// exception other than JAXRPCException is logged and gives a null result.
		try { 
			int arraySize = getArraySize (parent, element.name);
			checkMinMaxOccurs(arraySize, element);
			Enumeration e = parent.getChildren();
			if (element.isNillable) {
				QName[] qNameArray = new QName[arraySize];
				// The index advances only on matching children. Since arraySize counted exactly those
				// children, the enumeration never runs out first.
				for(int i = 0; i < arraySize;) {
					Elem child = (Elem)e.nextElement();
					if(!isArrayElement(child, element.name))
						continue;					
					if(child.getAttribute(XSI_NIL) != null) {
						qNameArray[i++] = null;
					} else {
						qNameArray[i++] = decodeQName(element,child);
					}
				}
					return qNameArray;
			}else {
				QName[] qNameArray = new QName[arraySize];
				for(int i = 0; i < arraySize;) {
					Elem child = (Elem)e.nextElement();
					if(!isArrayElement(child, element.name))
						continue;
					qNameArray[i++] = decodeQName(element,child);
				}
				return qNameArray;
			}
		}catch(JAXRPCException e) {
		    throw e;
		}catch(Exception e) {
		    Logger.log( 2, OperationImpl.class.getName(), e.getMessage ());
		    return null;
		}
       }
	
    private QName decodeQName(Element element, Elem inParam) {
		try {
			// The first child must be a Text. For example, ns1:Price with ns1 declared as urn:a on
			// this element gives QName("urn:a", "Price", "ns1"), and Price with no colon gives
			// QName("Price").
			Text text = (Text)(inParam.getChild(0));
			if (text == null) return null;
			String str = text.getValue();
			String localPart = null;
			String prefix = null;
			String nsURI = null;
			// text without a colon has no prefix
			int colon = str.indexOf(":");
			if (colon >= 0) {
				prefix = str.substring(0, colon);
			}
			localPart = (str.substring((colon+1), str.length()));
			// Only declarations on this element are searched, and the last match wins; a prefix
			// declared only on an ancestor leaves the namespace URI null.
			Enumeration enumeration = inParam.getNSDecls();
			// resolve the namespace URI of the prefix from the declarations of this element
			if(prefix != null && prefix.length()>0) {
				NSDecl nsDecl = null;
				while(enumeration.hasMoreElements()) {
					nsDecl = (NSDecl)enumeration.nextElement();
					if(nsDecl.getPrefix().equals(prefix)) {
						nsURI = nsDecl.getURL();
					}
				}
			}
			QName qName = null;
			if(prefix == null) {
				qName = new QName(localPart);
			}else {
				qName = new QName(nsURI, localPart, prefix);
			}
			return qName;
		}catch(Exception ex) {
		    Logger.log( 1, OperationImpl.class.getName(), ex.getMessage());
		    return null;
		}
	}
	
	private Object decodeElemArray(Element element, Elem parent) {
		try { 
		    // The size is the parent's child count, not filtered by name, and every child is
		    // returned as it is, with nil children becoming null when the element is nillable.
		    int arraySize = parent.getNbrChildren();
		    checkMinMaxOccurs(arraySize, element);
		    Enumeration e = parent.getChildren();
		    if(element.isNillable) {
				Elem[] elemArray = new Elem[arraySize];
				for(int i = 0; i < arraySize;) {
					Elem child = (Elem)e.nextElement();
					if(child.getAttribute(XSI_NIL) != null) {
						elemArray[i++] = null;
					} else {
						elemArray[i++] = decodeElemForArray(element,child);
					}
				}
			return elemArray;
		}else {
			Elem[] elemArray = new Elem[arraySize];
			for(int i = 0; i < arraySize;) {
				Elem child = (Elem)e.nextElement();
				elemArray[i++] = decodeElemForArray(element,child);
			}
			return elemArray;
		}
		    }catch(Exception e) {
			    Logger.log( 1, OperationImpl.class.getName(), e.getMessage());
			return null;
		}
	}
	

	private Object decodeDateElemArray(Element element, Elem parent) {
		try { 
			// Unlike decodeElemArray, only children with the element's exact name are used, and
			// each entry is the first child of its element.
			int arraySize = getArraySize (parent, element.name);
			checkMinMaxOccurs(arraySize, element);
			Enumeration e = parent.getChildren();
			if(element.isNillable) {
				Elem[] elemArray = new Elem[arraySize];
				for(int i = 0; i < arraySize;) {
					Elem child = (Elem)e.nextElement();
					if(!isArrayElement(child, element.name))
						continue;
					if(child.getAttribute(XSI_NIL) != null) {
						elemArray[i++] = null;
					} else {
						elemArray[i++] = decodeElem(element,child);
					}
				}
				return elemArray;
			}
			else {
				Elem[] elemArray = new Elem[arraySize];
				for(int i = 0; i < arraySize;) {
					Elem child = (Elem)e.nextElement();
					if(!isArrayElement(child, element.name))
						continue;
					elemArray[i++] = decodeElem(element,child);
				}
				return elemArray;
			}
			    }catch(Exception e) {
			    Logger.log( 1, OperationImpl.class.getName(), e.getMessage());
			return null;
		}
	}
	
	private Elem decodeElemForArray(Element element, Elem inParam) {
		return inParam;
	}
	
	/**
	 * The result is the element's first child, which may be a Text node.
	 */
	private Elem decodeElem(Element element, Elem inParam) { // receives the element whose first child holds the xml data
		return inParam.getChild(0);
	}

/****************************************************************************************************************/
    private Object decodePrimitiveArray (Element element, Elem parent) throws IOException, JAXRPCException {
		Tracer.log( 4, "OperationalImpl:In decodePrimitiveArray for " + element.name.toString());
		
		// The size counts children with the element's exact name and is checked against minOccurs
		// and maxOccurs. Each loop below advances its index only on such children, so it takes
		// exactly that many.
		int arraySize = getArraySize (parent, element.name);
		checkMinMaxOccurs(arraySize, element);
		Enumeration e = parent.getChildren();

		Object ret = null;
		switch(element.contentType.value) {
			case 0: // boolean
			// A nillable array gives a boxed array in which nil children are null. A non-nillable
			// array gives a primitive array read directly by PrimitiveSerializer.
			if(element.isNillable) {
				Boolean[] booleanarray = new Boolean[arraySize];
				for(int i = 0; i < arraySize;) {
					Elem child = (Elem)e.nextElement();
					if(!isArrayElement(child, element.name))
					continue;
					if(child.getAttribute(XSI_NIL) != null) {
						booleanarray[i++] = null;
					} else {
						booleanarray[i++] = (Boolean)decodePrimitiveType (element, child);
					}
				}
				ret = booleanarray;
			}else {
				boolean[] booleanarray = new boolean[arraySize];
				for(int i = 0; i < arraySize;) {
					Elem child = (Elem)e.nextElement();
					if(!isArrayElement(child, element.name))
					continue;
					booleanarray[i++] = PrimitiveSerializer.deserializeBoolean (child);
				}
				ret = booleanarray;
			}break;
			case 1: // byte
			if(element.isNillable) {
				Byte[] bytearray = new Byte[arraySize];
				for(int i = 0; i < arraySize;) {
					Elem child = (Elem)e.nextElement();
					if(!isArrayElement(child, element.name))
					continue;
					if(child.getAttribute(XSI_NIL) != null) {
						bytearray[i++] = null;
					} else {
						bytearray[i++] = (Byte)decodePrimitiveType (element, child);}
					}
			ret = bytearray;
			} else {
				byte[] bytearray = new byte[arraySize];
				// With more than one matching child, each child holds one byte. With one child,
				// its text is base64; for example, AQI= gives {1, 2}. With none, the result stays
				// an empty byte array.
				if (arraySize > 1){
					for(int i = 0; i < arraySize;) {
						Elem child = (Elem)e.nextElement();
						if(!isArrayElement(child, element.name))
						continue;
					    bytearray[i++] = PrimitiveSerializer.deserializeByte (child);			
					}							
				}else{
					// a single element holds base64Binary data
					while (e.hasMoreElements()) {
						Elem child = (Elem)e.nextElement();
						if(!isArrayElement(child, element.name))
						continue;
				        bytearray = PrimitiveSerializer.deserializeBase64Binary (child);
					}
				}
				ret = bytearray;
			}break;
			case 2: // short
			if(element.isNillable) {
				Short[] shortarray = new Short[arraySize];
				for(int i = 0; i < arraySize;) {
					Elem child = (Elem)e.nextElement();
					if(!isArrayElement(child, element.name))
					continue;
					if(child.getAttribute(XSI_NIL) != null) {
						shortarray[i++] = null;
					} else {
						shortarray[i++] = (Short)decodePrimitiveType (element, child);
					}
				}
				ret = shortarray;
			}else {
				short[] shortarray = new short[arraySize];
				for(int i = 0; i < arraySize;) {
					Elem child = (Elem)e.nextElement();		
					if(!isArrayElement(child, element.name))
					continue;
					shortarray[i++] = PrimitiveSerializer.deserializeShort (child);
				}
				ret = shortarray;
			}break;
			case 3: // int
			 if(element.isNillable) {
				Integer[] intarray = new Integer[arraySize];
				for(int i = 0; i < arraySize;) {
					Elem child = (Elem)e.nextElement();
					if(!isArrayElement(child, element.name))
					continue;
					if(child.getAttribute(XSI_NIL) != null) {
						intarray[i++] = null;
					} else {
						intarray[i++] = (Integer)decodePrimitiveType (element, child);
					}	
				}
				ret = intarray;
			}else {
				int[] intarray = new int[arraySize];
				for(int i = 0; i < arraySize;) {
					Elem child = (Elem)e.nextElement();
					if (!isArrayElement(child, element.name))
					continue;
					intarray[i++] = PrimitiveSerializer.deserializeInt (child);
				}
				ret = intarray;
			}break;
			case 4: // long
			if(element.isNillable) {
				Long[] longarray = new Long[arraySize];
				for(int i = 0; i < arraySize;) {
					Elem child = (Elem)e.nextElement();
					if(!isArrayElement(child, element.name))
					continue;
					if(child.getAttribute(XSI_NIL) != null) {
						longarray[i++] = null;
					} else {
						longarray[i++] = (Long)decodePrimitiveType (element, child);
					}
				}
				ret = longarray;
			}else {
				long[] longarray = new long[arraySize];
				for(int i = 0; i < arraySize;) {
					Elem child = (Elem)e.nextElement();
					if(!isArrayElement(child, element.name))
					continue;
					longarray[i++] = PrimitiveSerializer.deserializeLong (child);
				}
				ret = longarray;
			}break;
			case 5: // float
			if(element.isNillable) {
				Float[] floatarray = new Float[arraySize];
				for(int i = 0; i < arraySize;) {
					Elem child = (Elem)e.nextElement();
					if(!isArrayElement(child, element.name))
					continue;
					if(child.getAttribute(XSI_NIL) != null) {
						floatarray[i++] = null;
					} else {
						floatarray[i++] = (Float)decodePrimitiveType (element, child);
					}
				}
				ret = floatarray;
			}else {
				float[] floatarray = new float[arraySize];
				for(int i = 0; i < arraySize;) {
					Elem child = (Elem)e.nextElement();
					if(!isArrayElement(child, element.name))
					continue;
					floatarray[i++] = PrimitiveSerializer.deserializeFloat (child);
				}
				ret = floatarray;
			}break;
			case 6: // double
			if(element.isNillable) {
				Double[] doublearray = new Double[arraySize];
				for(int i = 0; i < arraySize;) {
					Elem child = (Elem)e.nextElement();
					if(!isArrayElement(child, element.name))
					continue;
					if(child.getAttribute(XSI_NIL) != null) {
						doublearray[i++] = null;
					} else {
						doublearray[i++] = (Double)decodePrimitiveType (element, child);
					}
				}
				ret = doublearray;
			}else {
				double[] doublearray = new double[arraySize];
				for(int i = 0; i < arraySize;) {
					Elem child = (Elem)e.nextElement();
					if(!isArrayElement(child, element.name))
					continue;
					doublearray[i++] = PrimitiveSerializer.deserializeDouble (child);
				}
				ret = doublearray;
			}break;
			case 7: // String
				// String arrays are always String[], with a nil child becoming null whether or not
				// the element is nillable.
				String[] stringarray = new String[arraySize];
				for(int i = 0; i < arraySize;) {
					Elem child = (Elem)e.nextElement();
					if (!isArrayElement(child, element.name))
						continue;
					if(child.getAttribute(XSI_NIL) != null) {
						stringarray[i++] = null;
					} else {
						stringarray[i++] = (String)decodePrimitiveType (element, child);
					}
				}
				ret = stringarray;
			break;
		}
		Tracer.log( 4, "OperationalImpl:Exiting decodePrimitiveArray for " + element.name.toString());
		return ret;
	}
	
    /**
     * The element is returned unchanged, or null when it was not found.
     */
    private Object decodeDOMElement (Element element, Elem inParam) {	return inParam;	}
	
    private Object decodePrimitiveType(Element element, Elem inParam) throws IOException	{
    	Tracer.log(4, "OperationalImpl:In decodePrimitiveType for " + element.name.toString());

		// A present, non-nil element is converted by its content type. A missing element returns
		// null when optional and otherwise throws unless nillable. A present nil element returns
		// null, because checkNillable throws only when the element itself is null.
		if((inParam != null) && (inParam.getAttribute(XSI_NIL) == null))
	    	switch(element.contentType.value) {
			case 0:        return new Boolean(PrimitiveSerializer.deserializeBoolean (inParam));
			case 1:        return new Byte(PrimitiveSerializer.deserializeByte (inParam));
			case 2:        return new Short(PrimitiveSerializer.deserializeShort (inParam));
			case 3:        return new Integer(PrimitiveSerializer.deserializeInt (inParam));
			case 4:        return new Long(PrimitiveSerializer.deserializeLong (inParam));
			case 5:        return new Float(PrimitiveSerializer.deserializeFloat (inParam));
			case 6:        return new Double(PrimitiveSerializer.deserializeDouble (inParam));
			case 7:        return PrimitiveSerializer.deserializeString (inParam);
	    	}
	    else {
	    	if (element.isOptional)
		    	return null;
	    	else
	    	{
	    		checkNillable(element, inParam);
	    		return null;
	    	}
		}
	    Tracer.log( 4, "OperationalImpl:Exiting decodePrimitiveType for " + element.name.toString());
	    return null;
    }

/****************************************************************************************************************/

    private Object[] decodeComplexType (ComplexType complexType, Elem elem) throws IOException, JAXRPCException {
		// pos is the index, among the non-text children, where the current field should start; it
		// advances by the number of children carrying each field's name. For example, if field a
		// occurs twice, field b is expected at index 2.
		Object[] a = new Object[complexType.elements.length];
		int pos = 0; // position among the element children where the i-th field starts
		for(int i=0; i < complexType.elements.length; i++)	{
				Element subElement = complexType.elements[i];
				Tracer.log( 4, "OperationalImpl:In decodeComplexType for " + subElement.name.toString());
				// Throws when a required, non-nillable field has the same name as the parent of
				// the element being decoded.
				if (!subElement.isOptional && !subElement.isNillable
					&& subElement.name.equals(elem.getParent().getQName()))
					throw new IllegalArgumentException (Messages.getString("2009")); //Expecting a type another type of element 

				// Checks apply only to single fields that are not attributes. A second child with
				// the field's name throws JAXRPCException, and for a required non-nillable field
				// the child at position pos must carry the field's name.
				if (!subElement.isArray && !(subElement instanceof ExtendedElement && ((ExtendedElement)subElement).isAttribute)){ //Elements are same when there is an array.
					// a non-array element may occur only once in the SOAP message
					int count = 0; 
					if (elem.getChildren() != null){
						Enumeration e = elem.getChildren();
						while (e.hasMoreElements()) {
							Elem childElem = (Elem)e.nextElement();
							if(!(childElem instanceof Text) && subElement.name.equals(childElem.qName))
								count ++;
							if(count>1)
								throw new JAXRPCException(Messages.getString("2037", 
									childElem.qName.getLocalPart()));
							}
						// loop through the elem children to find an unexpected element at this position
						int newcount = -1;
						Enumeration children = elem.getChildren();
						while (children.hasMoreElements()){
							Elem childElem = (Elem)children.nextElement();
							if (!subElement.isNillable && !subElement.isOptional){
								if(!(childElem instanceof Text)){
									newcount++;
									if(childElem.qName != null) {
										if(pos == newcount) {
											if (!subElement.name.equals(childElem.qName)) {
												throw new JAXRPCException(Messages.getString("2038", 
																childElem.qName));
															}
														}
													}
								}
							}
						}
					}
			}
			a[i] = decodeElement(subElement, elem);
			pos += getArraySize(elem, subElement.name);
		}
		return a;
    }

/****************************************************************************************************************/

    private void raiseSOAPFault (Message message) throws JAXRPCException, FaultDetailException {
    	// When the body has no Fault child, its first child is taken as a base fault and thrown as
    	// WSBaseFaultException. A NullPointerException while reaching the body is reported as a
    	// JAXRPCException that names the message.
    	Tracer.log(4, "OperationalImpl:Entering raiseSOAPFault method");

		// Get the fault from the Body
		boolean isBaseFault = false;
		Elem faultElem;

		try	{
	    	Envelope envelope = message.getEnvelope();
	    	Body     body     = envelope.getBody();
	    	
	    	faultElem = body.getChild(Message.faultName);

	    	if(faultElem == null){
	    		faultElem = body.getChild(0);
	    		if(faultElem != null)
	    			isBaseFault = true;
	    	}
	    	
	    	if(isBaseFault)
	    		raiseWSBaseFault(faultElem);
		}
		catch (NullPointerException e) {throw new JAXRPCException (Messages.getString ("2026", message.getQName()));}

		// Dissect the SOAP Fault into its bits and pieces
	    
	    QName faultCode = null;
	    
		try
		{
			// The faultcode text is turned into a QName using the namespace declarations in scope
			// at that element; a missing element or text throws JAXRPCException.
			Elem el = faultElem.getChild(Fault.faultcodeName.getLocalPart());
			
			String faultCodeText = ( (Text)(el.getChild(0)) ).getValue();
			
			faultCode = NamespaceResolver.createQName(faultCodeText,false, el);	    	
		}
		catch (Exception e)	{throw new JAXRPCException (Messages.getString ("2027", faultElem.getQName()));}

		String faultString;
		
		try {
			Elem el =  faultElem.getChild(Fault.faultstringName.getLocalPart());
			
			faultString = ( (Text)(el.getChild(0)) ).getValue();	    
		}
		catch (Exception e) {throw new JAXRPCException (Messages.getString ("2028", faultElem.getQName()));}

		String faultActor = null;
		// faultactor is optional and stays null when absent or empty.
		Elem el =  faultElem.getChild(Fault.faultactorName.getLocalPart());
		
		if (el != null && el.getChild(0) != null){
			faultActor = ( (Text)(el.getChild(0)) ).getValue();
		}
		
		Elem detail = null;
		Elem detailElem = faultElem.getChild(Fault.detailName.getLocalPart());
		
		// The detail is the first child of the detail element that is not blank text; it stays
		// null when there is none.
		if (detailElem != null){
			int nbrNonBlankChildren = detailElem.getNbrChildren(true);

			if (nbrNonBlankChildren > 0) {
				int l = detailElem.getNbrChildren();
				for (int i=0; i<l; i++) {
					Elem e = detailElem.getChild(i);
					
					if (!e.isEmptyTextElem()) {
						detail = e;
						break;
					}
				}
			}
		}

		String cr = System.getProperty ("line.separator");
		// The message lists the code, string, actor and detail, one per line, with the detail
		// serialized as XML.
		String errorMes = "SOAPFault" + cr +
						  "\tfaultCode: "  + faultCode  + cr +
		                  "\tfaultString: " + faultString + cr +
		                  "\tfaultActor: " + faultActor + cr +
						  "\tfaultDetail: ";
					  
		if (detail != null){
			try{
				errorMes += detail.toXMLString(false, false);
			}
			catch (org.xml.sax.SAXException ex){
				throw new JAXRPCException (Messages.getString ("2029", ex));
			}
		}

		/**
		The fault code tells us what type of exception we should throw:
		turn the fault into a ServerException, MarshalException or RemoteException.
		*/
	
		if (FAULT_CODE_RECEIVER.equals(faultCode) || FAULT_CODE_SERVER.equals(faultCode)){
			// Receiver and Server map to ServerException, DataEncodingUnknown to MarshalException,
			// and VersionMismatch, MustUnderstand and Sender to RemoteException. Any other code
			// gives a FaultDetailException when the handler maps the detail name; otherwise it
			// gives RemoteException.
			throw new JAXRPCException (faultString, new java.rmi.ServerException(errorMes) );
		}
		else if(FAULT_CODE_DATAENCODINGUNKNOWN.equals(faultCode)){
			throw new JAXRPCException (faultString, new java.rmi.MarshalException(errorMes));
		}
		else if(FAULT_CODE_VERSIONMISMATCH.equals(faultCode) ||
				FAULT_CODE_MUSTUNDERSTAND.equals(faultCode) ||
				FAULT_CODE_SENDER.equals(faultCode)) {
			throw new JAXRPCException (faultString, new java.rmi.RemoteException(errorMes));		
		}
		else{
			//raise exception only if there is a FaultDetailHandler!			
			FaultDetailException faultDetailException = null;
			
			if(_faultDetailHandler == null)
				throw new JAXRPCException(faultString, new java.rmi.RemoteException (errorMes));
			if(detail == null)
				throw new JAXRPCException(faultString, new java.rmi.RemoteException(errorMes));

			Tracer.log( 4, "OperationalImpl:Handling SOAP Fault");

			// The handler maps the detail element's QName to an Element description; a null result
			// falls back to a RemoteException carrying the same text.
			Element detailElement = _faultDetailHandler.handleFault(detail.qName);
			
			if(detailElement == null)
				throw new JAXRPCException(faultString, new java.rmi.RemoteException(errorMes));

			Object detailObj = null;
			
			try{
				// The detail element is the parent here, so the described element is looked up by
				// name among its children; any decoding failure becomes a RemoteException.
				detailObj = decodeElement (detailElement, detailElem);
			}
			catch(Exception e){
				throw new JAXRPCException(faultString, new java.rmi.RemoteException (errorMes));
			}
					
			faultDetailException = new FaultDetailException (detail.getQName(), detailObj);
			Tracer.log(4, "OperationalImpl:Exiting raiseSOAPFault method");
   		    if(faultDetailException != null)
   			   throw faultDetailException;	
   		    else throw new JAXRPCException(Messages.getString("2029"));	
		}
    }
    
    
    /**
     * Runs handleFault on each resolved client handler with the thread's context. A handler that
     * cannot be obtained, or a SOAPException from a handler, does not stop the loop.
     */
    private void invokeHandlersForFaults() {
		MessageContext messageContext = MessageContext.getCurrentThreadsContext();
		
		
		if(messageContext != null) {
			java.util.ArrayList descriptionList = (java.util.ArrayList)messageContext.getProperty("CLIENT_HANDLER_LIST");
			if(descriptionList != null) {
				HandlerFactory handlerFactory = HandlerFactoryImpl.getHandlerFactory();
				Handler handler = null;
				for (int i=0;i<descriptionList.size();i++) {
					try {
						handler = handlerFactory.getHandler((String)descriptionList.get(i));
						} catch (Exception ex) {
							// a handler that cannot be obtained is skipped
						}
							
					if(handler != null) {
						try {
							handler.handleFault(messageContext);
						}catch(SOAPException soapexp) {
							//catching the above exception to avoid examining the handlers for faults
						}
						    
					}
				}
			}
		}
	}
    
    
    
    /**
     * Carries the body child's QName and the element itself, so callers can inspect a fault that
     * is not a standard SOAP Fault.
     */
    private void raiseWSBaseFault(Elem faultElem) throws WSBaseFaultException {
		QName faultQName = faultElem.getQName();
		throw new WSBaseFaultException (faultQName, faultElem);	    
    }

/****************************************************************************************************************/

    private void checkType (Object obj, Class cl) throws JAXRPCException {
		// Null always passes, because null handling is decided by the nillable checks instead.
		if (obj == null)
			return;
			
		if (!cl.isInstance (obj))
	    	throw new JAXRPCException (Messages.getString ("2030", new String[] {cl.getName (), obj.getClass ().getName ()}));
    }

    /**
     * Throws unless the element is nillable, whatever the value; callers use it only where a null
     * or nil entry was found.
     */
    public void checkNillable (Element element) throws JAXRPCException {
        if (! element.isNillable)
			throw new JAXRPCException (Messages.getString ("2031"));
    }
 
    /**
     * Counts non-text children whose QName equals name exactly; it gives 0 when the parent has no
     * children.
     */
    protected int getArraySize (Elem parent, QName name) throws JAXRPCException { 
 		int n = 0;
 		Enumeration e = parent.getChildren();
 		if(e == null)
 			return 0;		
 		while(e.hasMoreElements()){
 			Elem child = (Elem)e.nextElement();
			if(!(isArrayElement(child, name)))
				continue;
			n++;
		} 
 		return n;
 	}

    protected boolean isArrayElement(Elem child, QName name){
    	// A child matches only when it is not a Text and its QName equals name, namespace
    	// included.
    	if (child instanceof Text || ! name.equals(child.getQName()))
			return false;
    	return true;
    }

    private void checkMinMaxOccurs(int length, Element element){
		// The bounds are inclusive. For example, with minOccurs 1 and maxOccurs 3, a length of 0
		// or 4 throws; with UNBOUNDED only the lower bound is checked.
		if (length < element.minOccurs || (element.maxOccurs != Element.UNBOUNDED && length > element.maxOccurs)){
			throw new JAXRPCException (Messages.getString ("2032"));
		}
    }
    
}
