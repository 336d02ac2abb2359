package javax.microedition.xml.rpc;

/**
 * A complex content type: its value is an Object[] holding one value for each of the elements,
 * in their order.
 */
public class ComplexType extends Type {

    public Element[] elements;

    public ComplexType() {
        super(8);
    }
}
