package javax.microedition.xml.rpc;

import javax.xml.namespace.QName;

/**
 * Describes one element of a message: its name, content type and occurrences.
 */
public class Element {

    /**
     * A maxOccurs without an upper bound.
     */
    public static final int UNBOUNDED = -1;

    public final QName name;
    public final Type contentType;
    public final int minOccurs;
    public final int maxOccurs;
    public final boolean isNillable;
    public final boolean isArray;
    public final boolean isOptional;

    public Element(QName name, Type type, int minOccurs, int maxOccurs, boolean nillable) {
        this.name = name;
        this.contentType = type;
        this.minOccurs = minOccurs;
        this.maxOccurs = maxOccurs;
        this.isNillable = nillable;
        this.isArray = maxOccurs > 1 || maxOccurs == UNBOUNDED;
        this.isOptional = minOccurs == 0;
    }
}
