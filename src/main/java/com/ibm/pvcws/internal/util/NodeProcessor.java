package com.ibm.pvcws.internal.util;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * Converts a DOM Node and its content into its XML string form.
 */
public class NodeProcessor
{
	
    /**
     * Platform line separator, falling back to a single line feed when the property is unset.
     */
    public final static String LS = System.getProperty("line.separator", "\n"); //$NON-NLS-1$;
    

    /**
     * Converts Node n to a a string object
     * @param n The Node which is to be converted.
     * @param omitXMLDecl Whether the XML declaration is left out.
     * @return The string equivalent of the DOM Node
     */
	public static String nodeToString(Node n,boolean omitXMLDecl) {
        
        // Written directly before the node's markup with no line break between them, and it always
        // names UTF-8 whatever encoding the caller later uses for the string.
        String xmlDecl     = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        StringBuffer sbf  = null;
        
        try {
        	
        	 // We add the XML Declaration if the boolean omitXMLDecl
        	 // is set to false. 
        	if (!omitXMLDecl){
        		sbf = new StringBuffer(xmlDecl);
        		sbf.append(getAsString(n));
        		return sbf.toString();
        	}
        	else
        		return getAsString(n);
        
        }catch (Exception e){
            // Any failure during conversion is returned as null rather than thrown, including a
            // runtime exception from a cast or a null value.
            return null;
        }
        
        
  }
	
	/**
	 * Converts Node n to a a string object
	 * @param n The Node which is to be converted.
	 * @return The string equivalent of the DOM Node
	 * @throws Exception
	 */
	private static String getAsString(Node n) throws Exception {
		
		if (n != null) {
			// Dispatches on the DOM node type code, and each cast relies on the code matching its
			// interface. An unknown type code or a null node gives null.
			switch (n.getNodeType()) {
				case Node.ATTRIBUTE_NODE:
					return getAttrAsString((Attr) n);
				case Node.CDATA_SECTION_NODE:
					return getCDATASectionAsString((CDATASection) n);
				case Node.COMMENT_NODE:
					return getCommentAsString((Comment) n);
				case Node.DOCUMENT_FRAGMENT_NODE:
					return getDocumentFragmentAsString((DocumentFragment) n);
				case Node.DOCUMENT_NODE:
					return getDocumentAsString((Document) n);
				case Node.DOCUMENT_TYPE_NODE:
					return getDocumentTypeAsString((DocumentType) n);
				case Node.ELEMENT_NODE:
					return getElementAsString((Element) n);
				case Node.ENTITY_NODE:
					return getEntityAsString((Entity) n);
				case Node.ENTITY_REFERENCE_NODE:
					return getEntityReferenceAsString((EntityReference) n);
				case Node.NOTATION_NODE:
					return getNotationAsString((Notation) n);
				case Node.PROCESSING_INSTRUCTION_NODE:
					return getProcessingInstructionAsString((ProcessingInstruction) n);
				case Node.TEXT_NODE:
					return getTextAsString((Text)n);
				default:
					break;
			}
		}
		return null;
	}


	/**
	 * Converts Attr n to a a string object
	 * @param n The Attr DOM Node which is to be converted.
	 * @return The string equivalent of the Attr Node
	 * @throws Exception
	 */
   	private static String getAttrAsString(Attr n) throws Exception{
   		
   		// The result starts with a space so it can follow a tag name. For example, name id with
   		// value a&b gives ' id="a&amp;b"'.
   		StringBuffer sbf  = new StringBuffer();
   		
   		sbf.append(" ");
   		sbf.append(n.getNodeName());
   		sbf.append("=");
   		sbf.append("\"");
   		
   		// Encode Element content.
   		sbf.append(XMLSpecialCharacterEncoder.encodeString(n.getNodeValue()));
   		sbf.append("\"");
   		
   		return sbf.toString();
   		
   	}
   	
   	
	/**
	 * Converts CDATASection n to a a string object
	 * @param n The CDATASection DOM Node which is to be converted.
	 * @return The string equivalent of the CDATASection Node
	 * @throws Exception
	 */
	private static String  getCDATASectionAsString(CDATASection n) throws Exception{

		StringBuffer sbf  = new StringBuffer();
		
		sbf.append("<![CDATA[");
		// CDATA content is written as is, without encoding.
		sbf.append(n.getNodeValue());
		sbf.append("]]>");
		
		return sbf.toString();
	}
	
	
	/**
	 * Converts Comment n to a a string object
	 * @param n The Comment DOM Node which is to be converted.
	 * @return The string equivalent of the Comment Node
	 * @throws Exception
	 */
	private static String  getCommentAsString(Comment n) throws Exception{
		
		StringBuffer sbf  = new StringBuffer();
		
		sbf.append("<!-- ");
		// Comment text is written as is, with one space inside each delimiter.
		sbf.append(n.getNodeValue());
		sbf.append(" -->");
		
		return sbf.toString();
		
	}
	
	
	/**
	 * Converts DocumentFragment n to a a string object
	 * @param n The DocumentFragment DOM Node which is to be converted.
	 * @return The string equivalent of the DocumentFragment Node
	 * @throws Exception
	 */
	private static String  getDocumentFragmentAsString(DocumentFragment n) throws Exception{

		return null;
		
	}
	
	
	/**
	 * Converts Document n to a a string object
	 * @param n The Document DOM Node which is to be converted.
	 * @return The string equivalent of the  Document Node
	 * @throws Exception
	 */
	private static String  getDocumentAsString(Document n) throws Exception{
		
		// Children are written in document order, so the doctype, the root element and top-level
		// comments or processing instructions keep their positions. A document with no children
		// gives null.
		NodeList children  = n.getChildNodes(); 
		StringBuffer sbf   = null;
		
		if (children != null){
			int numChildren = children.getLength();
			if (numChildren > 0){
				
				sbf   = new StringBuffer();
				
				for(int i=0; i < numChildren; i++){
					sbf.append(getAsString(children.item(i)));
				}
				
				return sbf.toString();
			
			}
		}
		
		return null;
		
	}
	
	
	/**
	 * Converts DocumentType n to a a string object
	 * @param n The DocumentType DOM Node which is to be converted.
	 * @return The string equivalent of the DocumentType Node
	 * @throws Exception
	 */
	private static String  getDocumentTypeAsString(DocumentType n) throws Exception{

		String nodeName = n.getNodeName();
		String publicId = n.getPublicId();
		String systemId = n.getSystemId(); 
		
		StringBuffer sbf  = new StringBuffer();
		
		sbf.append("<!DOCTYPE ");
		sbf.append(nodeName);
		sbf.append(" ");
		// The literal string "null" is treated the same as a missing identifier. A public id is
		// written with the keyword PUBLIC and followed by the system id, a system id alone with
		// SYSTEM.
		if(publicId != null && !publicId.equals("null")){
			sbf.append("PUBLIC \"");
			sbf.append(publicId);
			sbf.append("\" ");
			if(systemId != null && !systemId.equals("null")){
				sbf.append("\"");
				sbf.append(systemId);
				sbf.append("\" ");
			}
		}
		else if(systemId != null && !systemId.equals("null")){
				sbf.append("SYSTEM \"");
				sbf.append(systemId);
				sbf.append("\" ");
		}
		
		
		NamedNodeMap entitiesMap = n.getEntities();
		
		StringBuffer entityDecls = new StringBuffer();
		Node         aEntity = null;
		
		if (entitiesMap != null){
			for (int i=0; i< entitiesMap.getLength(); i++){
				aEntity = entitiesMap.item(i);
				// Each declaration is followed by a plain newline character, not LS.
				entityDecls.append( getEntityAsString((Entity)aEntity));
				entityDecls.append("\n");
			}
		}
		
		
		
		NamedNodeMap notationsMap = n.getNotations();
		StringBuffer notationDecls   = new StringBuffer();
		Node         aNotation = null;
		
		if (notationsMap != null){
			for (int i=0; i<notationsMap.getLength(); i++){
				aNotation = notationsMap.item(i);
				notationDecls.append( getNotationAsString((Notation)aNotation));
				notationDecls.append("\n");
			}
		}
		
		
		if (entityDecls != null || notationDecls != null){
			sbf.append( "[ ");
			if (entityDecls != null)
				sbf.append(entityDecls);
			if (notationDecls != null)
				sbf.append(notationDecls);
			sbf.append( " ]");
		}
		
		sbf.append(">");
		
		return sbf.toString();
		
	}
	

	
	/**
	 * Converts Element n to a a string object
	 * @param n The Element DOM Node which is to be converted.
	 * @return The string equivalent of the Element Node
	 * @throws Exception
	 */
	private static String  getElementAsString(Element n) throws Exception{
		
		StringBuffer sbf  = new StringBuffer();
		
		// Start tag of the Element
		sbf.append(processElementStart(n));
		
		NodeList nl = n.getChildNodes();
		
		// An element without children was already closed with "/>" by processElementStart, so no
		// end tag is added here. This test must match the one in processElementStart.
		if (nl != null && nl.getLength() > 0){
			
			// Process all children of the Element node
			sbf.append(processChildren(nl));
			
			// Attach the End Tag
			sbf.append(processElementEnd(n));
		
		}
		
		return sbf.toString();
		
	}
	
	
	/**
	 * Converts Entity n to a a string object
	 * @param n The Entity DOM Node which is to be converted.
	 * @return The string equivalent of the Entity Node
	 * @throws Exception
	 */
	private static String  getEntityAsString(Entity n) throws Exception{
		
		String nodeName = n.getNodeName();
		String publicId = n.getPublicId();
		String systemId = n.getSystemId(); 
		
		StringBuffer sbf  = new StringBuffer();
		
		sbf.append("<!ENTITY ");
		sbf.append(nodeName);
		sbf.append(" ");
		// Same identifier rule as for document types. Only the external identifier is written and
		// no replacement text is included.
		if(publicId != null && !publicId.equals("null")){
			sbf.append("PUBLIC \"");
			sbf.append(publicId);
			sbf.append("\" ");
			if(systemId != null && !systemId.equals("null")){
				sbf.append("\"");
				sbf.append(systemId);
				sbf.append("\" ");
			}
		}
		else if(systemId != null && !systemId.equals("null")){
				sbf.append("SYSTEM \"");
				sbf.append(systemId);
				sbf.append("\" ");
		}
	
		
		sbf.append(">");
		
		return sbf.toString();

	}
	
	
	/**
	 * Converts EntityReference n to a a string object
	 * @param n The EntityReference DOM Node which is to be converted.
	 * @return The string equivalent of the EntityReference Node
	 * @throws Exception
	 */
	private static String  getEntityReferenceAsString(EntityReference n) throws Exception{

		StringBuffer sbf   = new StringBuffer();
		
		// Written as a reference, so an entity named foo becomes "&foo;" and its expanded children
		// are not written.
		sbf.append("&");
		sbf.append(n.getNodeName());
		sbf.append(";");
		
		
		return sbf.toString();
		
	}
	
	
	/**
	 * Converts Notation n to a a string object
	 * @param n The Notation DOM Node which is to be converted.
	 * @return The string equivalent of the Notation Node
	 * @throws Exception
	 */	
	private static String  getNotationAsString(Notation n) throws Exception{

		String nodeName = n.getNodeName();
		String publicId = n.getPublicId();
		String systemId = n.getSystemId(); 
		
		StringBuffer sbf  = new StringBuffer();
		
		sbf.append("<!NOTATION ");
		sbf.append(nodeName);
		sbf.append(" ");
		if(publicId != null && !publicId.equals("null")){
			sbf.append("PUBLIC \"");
			sbf.append(publicId);
			sbf.append("\" ");
			if(systemId != null && !systemId.equals("null")){
				sbf.append("\"");
				sbf.append(systemId);
				sbf.append("\" ");
			}
		}
		else if(systemId != null && !systemId.equals("null")){
				sbf.append("SYSTEM \"");
				sbf.append(systemId);
				sbf.append("\" ");
		}
	
		
		sbf.append(">");
		
		return sbf.toString();
	}
	
	
	/**
	 * Converts ProcessingInstruction n to a a string object
	 * @param n The ProcessingInstruction DOM Node which is to be converted.
	 * @return The string equivalent of the ProcessingInstruction Node
	 * @throws Exception
	 */
	private static String  getProcessingInstructionAsString(ProcessingInstruction n) throws Exception{

		StringBuffer sbf  = new StringBuffer();
		
		sbf.append("<?");
		sbf.append(n.getNodeName());
		
		// The data is separated from the target by one space only when it is non-empty, giving
		// "<?target data?>" or "<?target?>".
		String data = (n.getNodeValue() != null) ?  n.getNodeValue() : "";
		
		if (data != null && data.length() > 0){
			sbf.append(" ");
			sbf.append(data);
		}
		
		sbf.append("?>");
		
		return sbf.toString();

	}
	
	
	/**
	 * Converts Text n to a a string object
	 * @param n The Text DOM Node which is to be converted.
	 * @return The string equivalent of the Text Node
	 * @throws Exception
	 */
	private static String  getTextAsString(Text n) throws Exception{
		
		String value = n.getNodeValue();
		
		// The text is written as it stands, whitespace and newlines included, so mixed content
		// keeps the spaces around inline elements.
		value = ( value != null ) ? n.getNodeValue() : "";
		
		if (value != null && !value.equals("")){
			// Encode Element content.
			return XMLSpecialCharacterEncoder.encodeString(value);
		}
		
		return "";

	}
	
	
	/**
	 * HelperFunction for the Element Node n. This function returns the starting
	 * tag of an Element Node
	 * @param n
	 * @return Begin Tag of the Element Node
	 * @throws Exception
	 */
	private static String  processElementStart(Element n) throws Exception{
		
		StringBuffer sbf = new StringBuffer();
		
		// Process Element start
		sbf.append("<");
		// The qualified name, prefix included, is used as the tag name, and processElementEnd uses
		// the same name.
		sbf.append(n.getNodeName());
		
		// Add the namespace of the Element nodes.
		
		String prefix       = n.getPrefix();
		String namespaceURI = n.getNamespaceURI();
		
		// A namespace declaration is built from the element's own prefix and namespace URI. It is
		// written in addition to the other xmlns attributes the DOM holds as ordinary attributes;
		// an xmlns attribute that declares the same prefix is left out below.
		if (prefix != null){
			
			sbf.append(" ");
			sbf.append("xmlns:" + prefix);
			sbf.append("=");
			sbf.append("\"" + namespaceURI + "\"");
		}
		else 
			if (namespaceURI != null) {
		
			sbf.append(" ");
			sbf.append("xmlns");
			sbf.append("=");
			sbf.append("\"" + namespaceURI + "\"");
		}
			
		// Add the attributes of the Element Node
	
		NamedNodeMap attributes  = n.getAttributes(); 
		
		if (attributes != null){
			String ownDecl = prefix != null ? "xmlns:" + prefix : namespaceURI != null ? "xmlns" : null;
			for(int i=0; i<attributes.getLength(); i++){
				if (attributes.item(i).getNodeName().equals(ownDecl))
					continue;
				sbf.append(" ");
				sbf.append(getAttrAsString((Attr)attributes.item(i)));
			}
		}
		
		// Uses the same child test as getElementAsString, so each element is closed either by "/>"
		// here or by an end tag there, never both.
		NodeList nl = n.getChildNodes();
		
		// Add a ">" to the Start tag of an Element Node
		if (nl != null && nl.getLength() > 0){
			sbf.append(">");
		}
		else {
			sbf.append("/");
			sbf.append(">");
		}
		
		return sbf.toString();

	}
	
	
	/**
	 * HelperFunction for the Element Node n.  This function returns the processed children 
	 * of the Node list nl
	 * @param nl
	 * @return Processed nodes
	 * @throws Exception
	 */
	private static String  processChildren(NodeList nl) throws Exception{
		
		StringBuffer sbf = new StringBuffer();
		
		Node aChild = null;
		// Each child is converted recursively and appended in order.
		for (int i=0; i<nl.getLength(); i++){
			aChild = nl.item(i);
			sbf.append(getAsString(aChild));
		}
		
		return sbf.toString();
		
	}
	
	
	/**
	 * HelperFunction for the Element Node n. This function returns the end tag of an Element Node
	 * @param n
	 * @return End Tag of the Element Node
	 */
	private static String  processElementEnd(Element n){
		
		StringBuffer sbf = new StringBuffer();
		
		sbf.append("</");
		sbf.append(n.getNodeName());
		sbf.append(">");
		
		return sbf.toString();
		
	}
	
}
