/*
 * Unchecked Error that carries only the message passed to its superclass.
 */
package javax.xml.parsers;

public class FactoryConfigurationError extends java.lang.Error{
    private static final long serialVersionUID = -827108682472263355L;
    
    public FactoryConfigurationError(String msg) {
    	super(msg);
    }

}
