/*
 * Checked exception that carries only the message passed to its superclass.
 */
package javax.xml.parsers;

public class ParserConfigurationException extends java.lang.Exception {

    private static final long serialVersionUID = -3688849216575373917L;

    public ParserConfigurationException(String msg) {
    	super(msg);
    }

}
