package com.ibm.pvcws.internal.util;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Class handles the encoding and decoding of the special characters within an xml string.
 */
public class XMLSpecialCharacterEncoder {
	
	/**
	 * Both maps are filled once in the static initializer and only read afterwards. Ampersand is
	 * kept out of both maps and handled separately.
	 */
	private static HashMap encodeMap = null;
	private static HashMap decodeMap = null;

	// Initialize the HashMap  with following special characters
	//	
	// '<'   &lt;   less-than
	// '>'   &gt;   greater-than
	// '"'   &quot; double-quote
	// '''   &#39;  single quote
	//
	static {
       if (encodeMap == null) {
    	   encodeMap = new HashMap();
    	   encodeMap.put("<","&lt;");
    	   encodeMap.put(">","&gt;");
    	   encodeMap.put("\"","&quot;");
    	   encodeMap.put("'","&#39;");
       }
       
       if (decodeMap == null){
    	   decodeMap = new HashMap();
    	   decodeMap.put("&lt;","<");
    	   decodeMap.put("&gt;",">");
    	   decodeMap.put("&quot;","\"");
    	   decodeMap.put("&#39;","'");
       }
	}
	
	
	/**
	 * This method replaces the &,>,<,',and \" characters with  &amp;, &gt; , &lt;, &#39; and &quot;
	 * @param  xmlString The XML String to be encoded of special characters.
	 * @returns encoded xml string.
	 */
	public static String encodeString(String xmlString){
		
		// Obtain the EncodeMap
		Iterator it = encodeMap.keySet().iterator();
		
		// Replace the & with &amp;
		xmlString = replaceAllSubString(xmlString,"&","&amp;");	
		
		// Ampersands are replaced before the map entries, so the "&" inside each inserted entity
		// is not encoded again: "<" becomes "&lt;", not "&amp;lt;". Map iteration order does not
		// matter because no value contains another key.
		while ( it.hasNext()){
			
			// Get the key
			String key = (String)it.next();
			
			// Get the value
			String replacement = (String)encodeMap.get(key);
			
			// Replace the String
			xmlString =replaceAllSubString(xmlString,key,replacement);
			
		}
		
		return xmlString;
	}
	
	/**
	 * This method decodes the encoded xml string
	 * @param xmlString The xml string containing the encoded special characters
	 * @returns The decoded xml string
	 */
	public static String decodeString(String xmlString){
		
		// Obtain the DecodeMap
		Iterator it = decodeMap.keySet().iterator();
		
		// "&amp;" is decoded after the other entities so an escaped entity keeps its text, and
		// "&amp;lt;" becomes "&lt;", not "<".
		while ( it.hasNext()){
			
			// Get the key
			String key = (String)it.next();
			
			// Get the value
			String replacement = (String)decodeMap.get(key);
			
			// Replace the String
			xmlString =replaceAllSubString(xmlString,key,replacement);
			
		}
		
		// Replace the string &amp; with &
		xmlString = replaceAllSubString(xmlString,"&amp;","&");	
		
		return xmlString;
	}
	
	
	
	/**
	 * This method replaces the occurrences of the string oldSubstring in the 
	 * primary string with a String newSubstring.
	 * @param primaryString   The PrimaryString
	 * @param oldSubstring    The old substring to be replaced.
	 * @param newSubstring    The substring of oldSubstring to be replaced by.  
	 */
	private static String replaceAllSubString(String primaryString,
							                  String oldSubstring,
							                  String newSubstring){
		
		StringBuffer bf = new StringBuffer(primaryString);
		
		// oldSubstring must be non-empty for charAt(0), and primaryString must be non-null for the
		// StringBuffer.
		char firstChar = oldSubstring.charAt(0);
		boolean matched = false;
		
	    for (int i=0; i< bf.length(); i++){
	    	matched=true;
	        if (bf.charAt(i) == firstChar){
	        	int j = 1;
	        	for(j=1; j< oldSubstring.length() && i+j < bf.length(); j++){
	        		if (bf.charAt(i+j) != oldSubstring.charAt(j)){
	        			matched = false;
	        			break;
	        		}
	        	} 
	        	// A match cut off by the end of the buffer is rejected, so a trailing "&am" does
	        	// not match "&amp;".
	        	if ((i+j) >= bf.length()) 
	        		if (j < oldSubstring.length())
	        			matched = false;
	        	if (matched){
	        		bf.delete(i,i+oldSubstring.length());
	        		bf.insert(i,newSubstring);
	        		// Skips past the inserted text so it is not scanned again. For "a&b" with "&"
	        		// replaced by "&amp;", the match is at 1, i becomes 5, and the loop resumes at
	        		// 6 on 'b'.
	        		i = i+(newSubstring.length()-1);
	        	}
	        }
	    }
	    return bf.toString();
	}
}
