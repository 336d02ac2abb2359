/*
 * Checks the two parts of a qualified name, a local part and an optional prefix, against one
 * regular expression that each part must match in full, and throws InvalidQNameException naming
 * the part that fails. The expression is assembled from hard-coded char values for base,
 * ideographic, combining, digit and extender characters. These are joined into a name-start class
 * and a name-character class and compiled through reflection into a java.util.regex.Pattern. That
 * pattern is kept in a static field shared by all callers. validateQName builds it lazily on its
 * first call and reuses it on later calls, with no locking around the check and the store. If the
 * pattern cannot be built, the input is accepted without any check. If a reflective matcher call
 * fails, the failure is logged and any part not yet judged counts as valid.
 */
package com.ibm.pvcws.internal.util;

import com.ibm.pvcws.internal.jaxrpc.exception.InvalidQNameException;
import com.ibm.pvcws.internal.trace.Logger;
import com.ibm.pvcws.internal.trace.Messages;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Has no instance state. The only mutable member is the cached pattern, and it is typed as Object,
 * so every use of it, from compile to matcher to matches, goes through java.lang.reflect calls
 * rather than through the regex types directly.
 */
public class QNameValidator {

	/*
	 * Constants for the QName created using Unicode Character Database ranges. <blockquote><pre>
	 *	BaseChar ::=
	 *	    [#x0041-#x005A] | [#x0061-#x007A] | [#x00C0-#x00D6] | [#x00D8-#x00F6] |
	 *	    [#x00F8-#x00FF] | [#x0100-#x0131] | [#x0134-#x013E] | [#x0141-#x0148] |
	 *	    [#x014A-#x017E] | [#x0180-#x01C3] | [#x01CD-#x01F0] | [#x01F4-#x01F5] |
	 *	    [#x01FA-#x0217] | [#x0250-#x02A8] | [#x02BB-#x02C1] |  #x0386 |
	 *	    [#x0388-#x038A] |  #x038C | [#x038E-#x03A1] | [#x03A3-#x03CE] |
	 *	    [#x03D0-#x03D6] |  #x03DA |  #x03DC |  #x03DE |  #x03E0 |
	 *	    [#x03E2-#x03F3] | [#x0401-#x040C] | [#x040E-#x044F] | [#x0451-#x045C] |
	 *	    [#x045E-#x0481] | [#x0490-#x04C4] | [#x04C7-#x04C8] | [#x04CB-#x04CC] |
	 *	    [#x04D0-#x04EB] | [#x04EE-#x04F5] | [#x04F8-#x04F9] | [#x0531-#x0556] |
	 *	    #x0559 | [#x0561-#x0586] | [#x05D0-#x05EA] | [#x05F0-#x05F2] |
	 *	    [#x0621-#x063A] | [#x0641-#x064A] | [#x0671-#x06B7] | [#x06BA-#x06BE] |
	 *	    [#x06C0-#x06CE] | [#x06D0-#x06D3] |  #x06D5 | [#x06E5-#x06E6] |
	 *	    [#x0905-#x0939] |  #x093D | [#x0958-#x0961] | [#x0985-#x098C] |
	 *	    [#x098F-#x0990] | [#x0993-#x09A8] | [#x09AA-#x09B0] |  #x09B2 |
	 *	    [#x09B6-#x09B9] | [#x09DC-#x09DD] | [#x09DF-#x09E1] | [#x09F0-#x09F1] |
	 *	    [#x0A05-#x0A0A] | [#x0A0F-#x0A10] | [#x0A13-#x0A28] | [#x0A2A-#x0A30] |
	 *	    [#x0A32-#x0A33] | [#x0A35-#x0A36] | [#x0A38-#x0A39] | [#x0A59-#x0A5C] |
	 *	     #x0A5E | [#x0A72-#x0A74] | [#x0A85-#x0A8B] |  #x0A8D | [#x0A8F-#x0A91] |
	 *	    [#x0A93-#x0AA8] | [#x0AAA-#x0AB0] | [#x0AB2-#x0AB3] | [#x0AB5-#x0AB9] |
	 *	     #x0ABD |  #x0AE0 | [#x0B05-#x0B0C] | [#x0B0F-#x0B10] | [#x0B13-#x0B28] |
	 *	    [#x0B2A-#x0B30] | [#x0B32-#x0B33] | [#x0B36-#x0B39] |  #x0B3D | [#x0B5C-#x0B5D] |
	 *	    [#x0B5F-#x0B61] | [#x0B85-#x0B8A] | [#x0B8E-#x0B90] | [#x0B92-#x0B95] |
	 *	    [#x0B99-#x0B9A] |  #x0B9C | [#x0B9E-#x0B9F] | [#x0BA3-#x0BA4] |
	 *	    [#x0BA8-#x0BAA] | [#x0BAE-#x0BB5] | [#x0BB7-#x0BB9] | [#x0C05-#x0C0C] |
	 *	    [#x0C0E-#x0C10] | [#x0C12-#x0C28] | [#x0C2A-#x0C33] | [#x0C35-#x0C39] |
	 *	    [#x0C60-#x0C61] | [#x0C85-#x0C8C] | [#x0C8E-#x0C90] | [#x0C92-#x0CA8] |
	 *	    [#x0CAA-#x0CB3] | [#x0CB5-#x0CB9] |  #x0CDE | [#x0CE0-#x0CE1] |
	 *	    [#x0D05-#x0D0C] | [#x0D0E-#x0D10] | [#x0D12-#x0D28] | [#x0D2A-#x0D39] |
	 *	    [#x0D60-#x0D61] | [#x0E01-#x0E2E] |  #x0E30 | [#x0E32-#x0E33] | [#x0E40-#x0E45] |
	 *	    [#x0E81-#x0E82] |  #x0E84 | [#x0E87-#x0E88] |  #x0E8A |  #x0E8D | [#x0E94-#x0E97] |
	 *	    [#x0E99-#x0E9F] | [#x0EA1-#x0EA3] |  #x0EA5 |  #x0EA7 | [#x0EAA-#x0EAB] |
	 *	    [#x0EAD-#x0EAE] |  #x0EB0 | [#x0EB2-#x0EB3] |  #x0EBD | [#x0EC0-#x0EC4] |
	 *	    [#x0F40-#x0F47] | [#x0F49-#x0F69] | [#x10A0-#x10C5] | [#x10D0-#x10F6] |
	 *	     #x1100 | [#x1102-#x1103] | [#x1105-#x1107] |  #x1109 | [#x110B-#x110C] |
	 *	    [#x110E-#x1112] |  #x113C |  #x113E |  #x1140 |  #x114C |  #x114E |  #x1150 |
	 *	    [#x1154-#x1155] |  #x1159 | [#x115F-#x1161] |  #x1163 |  #x1165 |  #x1167 |
	 *	     #x1169 | [#x116D-#x116E] | [#x1172-#x1173] |  #x1175 |  #x119E |  #x11A8 |
	 *	     #x11AB | [#x11AE-#x11AF] | [#x11B7-#x11B8] |  #x11BA | [#x11BC-#x11C2] |
	 *	     #x11EB |  #x11F0 |  #x11F9 | [#x1E00-#x1E9B] | [#x1EA0-#x1EF9] |
	 *	    [#x1F00-#x1F15] | [#x1F18-#x1F1D] | [#x1F20-#x1F45] | [#x1F48-#x1F4D] |
	 *	    [#x1F50-#x1F57] |  #x1F59 |  #x1F5B |  #x1F5D | [#x1F5F-#x1F7D] | [#x1F80-#x1FB4] |
	 *	    [#x1FB6-#x1FBC] |  #x1FBE | [#x1FC2-#x1FC4] | [#x1FC6-#x1FCC] | [#x1FD0-#x1FD3] |
	 *	    [#x1FD6-#x1FDB] | [#x1FE0-#x1FEC] | [#x1FF2-#x1FF4] | [#x1FF6-#x1FFC] |
	 *	     #x2126 | [#x212A-#x212B] |  #x212E | [#x2180-#x2182] | [#x3041-#x3094] |
	 *	    [#x30A1-#x30FA] | [#x3105-#x312C] | [#xAC00-#xD7A3]
	 *	Ideographic ::= [#x4E00-#x9FA5]|#x3007|[#x3021-#x3029]
	 *	CombiningChar ::=
	 *	    [#x0300-#x0345] | [#x0360-#x0361] | [#x0483-#x0486] | [#x0591-#x05A1] |
	 *	    [#x05A3-#x05B9] | [#x05BB-#x05BD] |  #x05BF | [#x05C1-#x05C2] |
	 *	     #x05C4 | [#x064B-#x0652] |  #x0670 | [#x06D6-#x06DC] | [#x06DD-#x06DF] |
	 *	    [#x06E0-#x06E4] | [#x06E7-#x06E8] | [#x06EA-#x06ED] | [#x0901-#x0903] |
	 *	     #x093C | [#x093E-#x094C] |  #x094D | [#x0951-#x0954] | [#x0962-#x0963] |
	 *	    [#x0981-#x0983] |  #x09BC |  #x09BE |  #x09BF | [#x09C0-#x09C4] |
	 *	    [#x09C7-#x09C8] | [#x09CB-#x09CD] |  #x09D7 | [#x09E2-#x09E3] |
	 *	     #x0A02 |  #x0A3C |  #x0A3E |  #x0A3F | [#x0A40-#x0A42] | [#x0A47-#x0A48] |
	 *	    [#x0A4B-#x0A4D] | [#x0A70-#x0A71] | [#x0A81-#x0A83] |  #x0ABC | [#x0ABE-#x0AC5] |
	 *	    [#x0AC7-#x0AC9] | [#x0ACB-#x0ACD] | [#x0B01-#x0B03] |  #x0B3C | [#x0B3E-#x0B43] |
	 *	    [#x0B47-#x0B48] | [#x0B4B-#x0B4D] | [#x0B56-#x0B57] | [#x0B82-#x0B83] |
	 *	    [#x0BBE-#x0BC2] | [#x0BC6-#x0BC8] | [#x0BCA-#x0BCD] |  #x0BD7 | [#x0C01-#x0C03] |
	 *	    [#x0C3E-#x0C44] | [#x0C46-#x0C48] | [#x0C4A-#x0C4D] | [#x0C55-#x0C56] |
	 *	    [#x0C82-#x0C83] | [#x0CBE-#x0CC4] | [#x0CC6-#x0CC8] | [#x0CCA-#x0CCD] |
	 *	    [#x0CD5-#x0CD6] | [#x0D02-#x0D03] | [#x0D3E-#x0D43] | [#x0D46-#x0D48] |
	 *	    [#x0D4A-#x0D4D] |  #x0D57 |  #x0E31 | [#x0E34-#x0E3A] | [#x0E47-#x0E4E] |  #x0EB1 |
	 *	    [#x0EB4-#x0EB9] | [#x0EBB-#x0EBC] | [#x0EC8-#x0ECD] | [#x0F18-#x0F19] |
	 *	     #x0F35 |  #x0F37 |  #x0F39 | [#x0F3E-#x0F3F] | [#x0F71-#x0F84] |
	 *	    [#x0F86-#x0F8B] | [#x0F90-#x0F95] |  #x0F97 | [#x0F99-#x0FAD] | [#x0FB1-#x0FB7] |
	 *	     #x0FB9 | [#x20D0-#x20DC] |  #x20E1 | [#x302A-#x302F] | [#x3099-#x309A]
	 *	Digit ::=
	 *	    [#x0030-#x0039] | [#x0660-#x0669] | [#x06F0-#x06F9] | [#x0966-#x096F] |
	 *	    [#x09E6-#x09EF] | [#x0A66-#x0A6F] | [#x0AE6-#x0AEF] | [#x0B66-#x0B6F] |
	 *	    [#x0BE7-#x0BEF] | [#x0C66-#x0C6F] | [#x0CE6-#x0CEF] | [#x0D66-#x0D6F] |
	 *	    [#x0E50-#x0E59] | [#x0ED0-#x0ED9] | [#x0F20-#x0F29]
	 *	Extender ::=   #x00B7 |  #x02D0 |  #x02D1 |  #x0387 |  #x0640 |  #x0E46 |  #x0EC6 |  #x3005 |  [#x3031-#x3035] |  [#x309D-#x309E] |  [#x30FC-#x30FE]
	 * </pre></blockquote>
	 */

	private static final String OPEN_SQ_BR = "[";
	/**
	 * These four strings are the only regex syntax placed between the range endpoints: "[lo-hi]"
	 * for a range, a bare character for a single code point, and nothing between entries, since
	 * inside a character class entries side by side form a union and "|" would be a literal.
	 */
	private static final String CLOSE_SQ_BR = "]";
	/**
	 * DASH is appended between two endpoints to turn "[lo-hi]" into a range. The name-character
	 * class below uses an escaped "\\-" instead, because there the dash sits between '.' and '_'.
	 * A bare dash in that spot would form the range from '.' to '_' rather than match a dash.
	 */
	private static final String DASH = "-";
	private static final String OR = "";

	/**
	 * Cached compiled pattern shared by every call of validateQName. It is null until a build
	 * succeeds, and it stays null after a failed build, so each later call tries the whole build
	 * again and logs again. getProductionPattern stores into it directly, and so does its caller.
	 */
	private static Object ncNamePattern = null;

	/**
	 * Returns the production for the defined hex values for characters.
	 * <blockquote>
	 * 
	 * <pre>
	 *  NCName ::= (Letter | '_') (NCNameChar)*
	 *  NCNameChar ::= Letter | Digit | '.' | '-' | '_' | CombiningChar | Extender
	 * </pre>
	 * 
	 * </blockquote> Built from the base, ideographic, combining, digit and
	 * extender character ranges.
	 * 
	 * @return Object representing ncNamePattern to be used for validating the
	 *         NCName, or null if the pattern could not be compiled.
	 * 
	 */
	private static Object getProductionPattern() {

		// Each category string is replaced by the result of its own buffer below, and the strings
		// are then combined in a fixed way. Letters are base plus ideographic. The start class is
		// letters plus '_'. The name-character class is letters, digits, '.', '-', '_', combining
		// and extender characters.
		String baseCharString = "";
		String ideographicCharString = "";
		String combiningCharString = "";
		String digitCharString = "";
		String extenderCharString = "";
		String letterString = "";

		// These hold the start-class body, the name-character class body and the finished
		// expression. Only ncName is handed to Pattern.compile; the other two exist only to be
		// wrapped in brackets inside it.
		String ncNameStartChar = "";
		String ncNameChar = "";
		String ncName = "";

		// Endpoint values for the base-character entries, listed in the order the builder below
		// consumes them. A char cast keeps only the low 16 bits, so each value must fit in 0xFFFF,
		// and all of these do. The append chain, not the way declarations share lines, decides
		// which values bound a range and which stand alone. For example, baseChar93 is appended
		// alone while baseChar94 and baseChar95 bound a range, although 93 and 94 sit on one line.
		char baseChar1     = (char) 0x0041;  char baseChar2     = (char) 0x005A;
		char baseChar3     = (char) 0x0061;  char baseChar4     = (char) 0x007A;
		char baseChar5     = (char) 0x00C0;  char baseChar6     = (char) 0x00D6;
		char baseChar7     = (char) 0x00D8;  char baseChar8     = (char) 0x00F6;
		char baseChar9     = (char) 0x00F8;  char baseChar10    = (char) 0x00FF;
		char baseChar11    = (char) 0x0100;  char baseChar12    = (char) 0x0131;
		char baseChar13    = (char) 0x0134;  char baseChar14    = (char) 0x013E;
		char baseChar15    = (char) 0x0141;  char baseChar16    = (char) 0x0148;
		char baseChar17    = (char) 0x014A;  char baseChar18    = (char) 0x017E;
		char baseChar19    = (char) 0x0180;  char baseChar20    = (char) 0x01C3;
		char baseChar21    = (char) 0x01CD;  char baseChar22    = (char) 0x01F0;
		char baseChar23    = (char) 0x01F4;  char baseChar24    = (char) 0x01F5;
		char baseChar25    = (char) 0x01FA;  char baseChar26    = (char) 0x0217;
		char baseChar27    = (char) 0x0250;  char baseChar28    = (char) 0x02A8;
		char baseChar29    = (char) 0x02BB;  char baseChar30    = (char) 0x02C1;
		// A value with no partner, like baseChar31, is appended as a bare character inside the
		// enclosing class, so it matches only that single code point.
		char baseChar31    = (char) 0x0386;  
		char baseChar32    = (char) 0x0388;  char baseChar33    = (char) 0x038A;
		char baseChar34    = (char) 0x038C;
		char baseChar35    = (char) 0x038E;  char baseChar36    = (char) 0x03A1;
		char baseChar37    = (char) 0x03A3;  char baseChar38    = (char) 0x03CE;
		char baseChar39    = (char) 0x03D0;  char baseChar40    = (char) 0x03D6;
		char baseChar41    = (char) 0x03DA;
		char baseChar42    = (char) 0x03DC;
		char baseChar43    = (char) 0x03DE;
		char baseChar44    = (char) 0x03E0;
		char baseChar45    = (char) 0x03E2;  char baseChar46    = (char) 0x03F3;
		char baseChar47    = (char) 0x0401;  char baseChar48    = (char) 0x040C;
		char baseChar49    = (char) 0x040E;  char baseChar50    = (char) 0x044F;
		char baseChar51    = (char) 0x0451;  char baseChar52    = (char) 0x045C;
		char baseChar53    = (char) 0x045E;  char baseChar54    = (char) 0x0481;
		char baseChar55    = (char) 0x0490;  char baseChar56    = (char) 0x04C4;
		char baseChar57    = (char) 0x04C7;  char baseChar58    = (char) 0x04C8;
		char baseChar59    = (char) 0x04CB;  char baseChar60    = (char) 0x04CC;
		char baseChar61    = (char) 0x04D0;  char baseChar62    = (char) 0x04EB;
		char baseChar63    = (char) 0x04EE;  char baseChar64    = (char) 0x04F5;
		char baseChar65    = (char) 0x04F8;  char baseChar66    = (char) 0x04F9;
		char baseChar67    = (char) 0x0531;  char baseChar68    = (char) 0x0556;
		char baseChar69    = (char) 0x0559;
		char baseChar70    = (char) 0x0561;  char baseChar71    = (char) 0x0586;
		char baseChar72    = (char) 0x05D0;  char baseChar73    = (char) 0x05EA;
		char baseChar74    = (char) 0x05F0;  char baseChar75    = (char) 0x05F2;
		char baseChar76    = (char) 0x0621;  char baseChar77    = (char) 0x063A;
		char baseChar78    = (char) 0x0641;  char baseChar79    = (char) 0x064A;
		char baseChar80    = (char) 0x0671;  char baseChar81    = (char) 0x06B7;
		char baseChar82    = (char) 0x06BA;  char baseChar83    = (char) 0x06BE;
		char baseChar84    = (char) 0x06C0;  char baseChar85    = (char) 0x06CE;
		char baseChar86    = (char) 0x06D0;  char baseChar87    = (char) 0x06D3;
		// Here too the line layout misleads: baseChar88 is appended alone, and baseChar89 pairs
		// with baseChar90 on the next line to form one range.
		char baseChar88    = (char) 0x06D5;  char baseChar89    = (char) 0x06E5;
		char baseChar90    = (char) 0x06E6;
		char baseChar91    = (char) 0x0905;  char baseChar92    = (char) 0x0939;
		char baseChar93    = (char) 0x093D;  char baseChar94    = (char) 0x0958;
		char baseChar95    = (char) 0x0961;  char baseChar96    = (char) 0x0985;
		char baseChar97    = (char) 0x098C;  char baseChar98    = (char) 0x098F;
		char baseChar99    = (char) 0x0990;  char baseChar100   = (char) 0x0993;
		char baseChar101   = (char) 0x09A8;  char baseChar102   = (char) 0x09AA;
		char baseChar103   = (char) 0x09B0;  char baseChar104   = (char) 0x09B2;
		char baseChar105   = (char) 0x09B6;  char baseChar106   = (char) 0x09B9;
		char baseChar107   = (char) 0x09DC;  char baseChar108   = (char) 0x09DD;
		char baseChar109   = (char) 0x09DF;  char baseChar110   = (char) 0x09E1;
		char baseChar111   = (char) 0x09F0;  char baseChar112   = (char) 0x09F1;
		char baseChar113   = (char) 0x0A05;  char baseChar114   = (char) 0x0A0A;
		char baseChar115   = (char) 0x0A0F;  char baseChar116   = (char) 0x0A10;
		char baseChar117   = (char) 0x0A13;  char baseChar118   = (char) 0x0A28;
		char baseChar119   = (char) 0x0A2A;  char baseChar120   = (char) 0x0A30;
		char baseChar121   = (char) 0x0A32;  char baseChar122   = (char) 0x0A33;
		char baseChar123   = (char) 0x0A35;  char baseChar124   = (char) 0x0A36;
		char baseChar125   = (char) 0x0A38;  char baseChar126   = (char) 0x0A39;
		char baseChar127   = (char) 0x0A59;  char baseChar128   = (char) 0x0A5C;
		char baseChar129   = (char) 0x0A5E;  char baseChar130   = (char) 0x0A72;
		char baseChar131   = (char) 0x0A74;  char baseChar132   = (char) 0x0A85;
		char baseChar133   = (char) 0x0A8B;
		char baseChar134   = (char) 0x0A8D;  char baseChar135   = (char) 0x0A8F;
		char baseChar136   = (char) 0x0A91;  char baseChar137   = (char) 0x0A93;
		char baseChar138   = (char) 0x0AA8;  char baseChar139   = (char) 0x0AAA;
		char baseChar140   = (char) 0x0AB0;  char baseChar141   = (char) 0x0AB2;
		char baseChar142   = (char) 0x0AB3;  char baseChar143   = (char) 0x0AB5;
		char baseChar144   = (char) 0x0AB9;
		char baseChar145   = (char) 0x0ABD;
		char baseChar146   = (char) 0x0AE0;
		char baseChar147   = (char) 0x0B05;  char baseChar148   = (char) 0x0B0C;
		char baseChar149   = (char) 0x0B0F;  char baseChar150   = (char) 0x0B10;
		char baseChar151   = (char) 0x0B13;  char baseChar152   = (char) 0x0B28;
		char baseChar153   = (char) 0x0B2A;  char baseChar154   = (char) 0x0B30;
		char baseChar155   = (char) 0x0B32;  char baseChar156   = (char) 0x0B33;
		char baseChar157   = (char) 0x0B36;  char baseChar158   = (char) 0x0B39;
		char baseChar159   = (char) 0x0B3D;  char baseChar160   = (char) 0x0B5C;
		char baseChar161   = (char) 0x0B5D;  char baseChar162   = (char) 0x0B5F;
		char baseChar163   = (char) 0x0B61;  char baseChar164   = (char) 0x0B85;
		char baseChar165   = (char) 0x0B8A;  char baseChar166   = (char) 0x0B8E;
		char baseChar167   = (char) 0x0B90;  char baseChar168   = (char) 0x0B92;
		char baseChar169   = (char) 0x0B95;  char baseChar170   = (char) 0x0B99;
		char baseChar171   = (char) 0x0B9A;
		char baseChar172   = (char) 0x0B9C;  char baseChar173   = (char) 0x0B9E;
		char baseChar174   = (char) 0x0B9F;  char baseChar175   = (char) 0x0BA3;
		char baseChar176   = (char) 0x0BA4;  char baseChar177   = (char) 0x0BA8;
		char baseChar178   = (char) 0x0BAA;  char baseChar179   = (char) 0x0BAE;
		char baseChar180   = (char) 0x0BB5;  char baseChar181   = (char) 0x0BB7;
		char baseChar182   = (char) 0x0BB9;  char baseChar183   = (char) 0x0C05;
		char baseChar184   = (char) 0x0C0C;  char baseChar185   = (char) 0x0C0E;
		char baseChar186   = (char) 0x0C10;  char baseChar187   = (char) 0x0C12;
		char baseChar188   = (char) 0x0C28;  char baseChar189   = (char) 0x0C2A;
		char baseChar190   = (char) 0x0C33;  char baseChar191   = (char) 0x0C35;
		char baseChar192   = (char) 0x0C39;  char baseChar193   = (char) 0x0C60;
		char baseChar194   = (char) 0x0C61;  char baseChar195   = (char) 0x0C85;
		char baseChar196   = (char) 0x0C8C;  char baseChar197   = (char) 0x0C8E;
		char baseChar198   = (char) 0x0C90;  char baseChar199   = (char) 0x0C92;
		char baseChar200   = (char) 0x0CA8;  char baseChar201   = (char) 0x0CAA;
		char baseChar202   = (char) 0x0CB3;  char baseChar203   = (char) 0x0CB5;
		char baseChar204   = (char) 0x0CB9;  char baseChar205   = (char) 0x0CDE;
		char baseChar206   = (char) 0x0CE0;  char baseChar207   = (char) 0x0CE1;
		char baseChar208   = (char) 0x0D05;  char baseChar209   = (char) 0x0D0C;
		char baseChar210   = (char) 0x0D0E;  char baseChar211   = (char) 0x0D10;
		char baseChar212   = (char) 0x0D12;  char baseChar213   = (char) 0x0D28;
		char baseChar214   = (char) 0x0D2A;  char baseChar215   = (char) 0x0D39;
		char baseChar216   = (char) 0x0D60;  char baseChar217   = (char) 0x0D61;
		char baseChar218   = (char) 0x0E01;  char baseChar219   = (char) 0x0E2E;
		char baseChar220   = (char) 0x0E30;  char baseChar221   = (char) 0x0E32;
		char baseChar222   = (char) 0x0E33;
		char baseChar223   = (char) 0x0E40;  char baseChar224   = (char) 0x0E45;
		char baseChar225   = (char) 0x0E81;  char baseChar226   = (char) 0x0E82;
		char baseChar227   = (char) 0x0E84;
		char baseChar228   = (char) 0x0E87;  char baseChar229   = (char) 0x0E88;
		char baseChar230   = (char) 0x0E8A;
		char baseChar231   = (char) 0x0E8D;
		char baseChar232   = (char) 0x0E94;  char baseChar233   = (char) 0x0E97;
		char baseChar234   = (char) 0x0E99;  char baseChar235   = (char) 0x0E9F;
		char baseChar236   = (char) 0x0EA1;  char baseChar237   = (char) 0x0EA3;
		char baseChar238   = (char) 0x0EA5;
		char baseChar239   = (char) 0x0EA7;
		char baseChar240   = (char) 0x0EAA;  char baseChar241   = (char) 0x0EAB;
		char baseChar242   = (char) 0x0EAD;  char baseChar243   = (char) 0x0EAE;
		char baseChar244   = (char) 0x0EB0;
		char baseChar245   = (char) 0x0EB2;  char baseChar246   = (char) 0x0EB3;
		char baseChar247   = (char) 0x0EBD;
		char baseChar248   = (char) 0x0EC0;  char baseChar249   = (char) 0x0EC4;
		char baseChar250   = (char) 0x0F40;  char baseChar251   = (char) 0x0F47;
		char baseChar252   = (char) 0x0F49;  char baseChar253   = (char) 0x0F69;
		char baseChar254   = (char) 0x10A0;  char baseChar255   = (char) 0x10C5;
		char baseChar256   = (char) 0x10D0;  char baseChar257   = (char) 0x10F6;
		char baseChar258   = (char) 0x1100;
		char baseChar259   = (char) 0x1102;  char baseChar260   = (char) 0x1103;
		char baseChar261   = (char) 0x1105;  char baseChar262   = (char) 0x1107;
		char baseChar263   = (char) 0x1109;
		char baseChar264   = (char) 0x110B;  char baseChar265   = (char) 0x110C;
		char baseChar266   = (char) 0x110E;  char baseChar267   = (char) 0x1112;
		char baseChar268   = (char) 0x113C;
		char baseChar269   = (char) 0x113E;
		char baseChar270   = (char) 0x1140;
		char baseChar271   = (char) 0x114C;
		char baseChar272   = (char) 0x114E;
		char baseChar273   = (char) 0x1150;
		char baseChar274   = (char) 0x1154;  char baseChar275   = (char) 0x1155;
		char baseChar276   = (char) 0x1159;
		char baseChar277   = (char) 0x115F;  char baseChar278   = (char) 0x1161;
		char baseChar279   = (char) 0x1163;
		char baseChar280   = (char) 0x1165;
		char baseChar281   = (char) 0x1167;
		char baseChar282   = (char) 0x1169;
		char baseChar283   = (char) 0x116D;  char baseChar284   = (char) 0x116E;
		char baseChar285   = (char) 0x1172;  char baseChar286   = (char) 0x1173;
		char baseChar287   = (char) 0x1175;
		char baseChar288   = (char) 0x119E;
		char baseChar289   = (char) 0x11A8;
		char baseChar290   = (char) 0x11AB;
		char baseChar291   = (char) 0x11AE;  char baseChar292   = (char) 0x11AF;
		char baseChar293   = (char) 0x11B7;  char baseChar294   = (char) 0x11B8;
		char baseChar295   = (char) 0x11BA;
		char baseChar296   = (char) 0x11BC;  char baseChar297   = (char) 0x11C2;
		char baseChar298   = (char) 0x11EB;
		char baseChar299   = (char) 0x11F0;
		char baseChar300   = (char) 0x11F9;
		char baseChar301   = (char) 0x1E00;  char baseChar302   = (char) 0x1E9B;
		char baseChar303   = (char) 0x1EA0;  char baseChar304   = (char) 0x1EF9;
		char baseChar305   = (char) 0x1F00;  char baseChar306   = (char) 0x1F15;
		char baseChar307   = (char) 0x1F18;  char baseChar308   = (char) 0x1F1D;
		char baseChar309   = (char) 0x1F20;  char baseChar310   = (char) 0x1F45;
		char baseChar311   = (char) 0x1F48;  char baseChar312   = (char) 0x1F4D;
		char baseChar313   = (char) 0x1F50;  char baseChar314   = (char) 0x1F57;
		char baseChar315   = (char) 0x1F59;
		char baseChar316   = (char) 0x1F5B;
		char baseChar317   = (char) 0x1F5D;
		char baseChar318   = (char) 0x1F5F;  char baseChar319   = (char) 0x1F7D;
		char baseChar320   = (char) 0x1F80;  char baseChar321   = (char) 0x1FB4;
		char baseChar322   = (char) 0x1FB6;  char baseChar323   = (char) 0x1FBC;
		char baseChar324   = (char) 0x1FBE;
		char baseChar325   = (char) 0x1FC2;  char baseChar326   = (char) 0x1FC4;
		char baseChar327   = (char) 0x1FC6;  char baseChar328   = (char) 0x1FCC;
		char baseChar329   = (char) 0x1FD0;  char baseChar330   = (char) 0x1FD3;
		char baseChar331   = (char) 0x1FD6;  char baseChar332   = (char) 0x1FDB;
		char baseChar333   = (char) 0x1FE0;  char baseChar334   = (char) 0x1FEC;
		char baseChar335   = (char) 0x1FF2;  char baseChar336   = (char) 0x1FF4;
		char baseChar337   = (char) 0x1FF6;  char baseChar338   = (char) 0x1FFC;
		char baseChar339   = (char) 0x2126;
		char baseChar340   = (char) 0x212A;  char baseChar341   = (char) 0x212B;
		char baseChar342   = (char) 0x212E;
		char baseChar343   = (char) 0x2180;  char baseChar344   = (char) 0x2182;
		char baseChar345   = (char) 0x3041;  char baseChar346   = (char) 0x3094;
		char baseChar347   = (char) 0x30A1;  char baseChar348   = (char) 0x30FA;
		char baseChar349   = (char) 0x3105;  char baseChar350   = (char) 0x312C;
		// The last base pair closes the base chain with a range and no separator after it. The
		// letter string then adds its own separator before the ideographic entries.
		char baseChar351   = (char) 0xAC00;  char baseChar352   = (char) 0xD7A3;

		// Ideographic values are consumed in this order: 1 and 2 bound a range, 3 stands alone,
		// and 4 and 5 bound a range. They therefore do not follow ascending order, which is
		// harmless because entries in a class form a union.
		char ideographicChar1 = (char) 0x4E00;
		char ideographicChar2 = (char) 0x9FA5;
		char ideographicChar3 = (char) 0x3007;
		char ideographicChar4 = (char) 0x3021;
		char ideographicChar5 = (char) 0x3029;

		// Combining values are declared one per line, so only the combining builder shows which
		// values pair up. For example, combiningChar13 is appended bare, while combiningChar14 and
		// combiningChar15 form the range after it.
		char combiningChar1 = (char) 0x0300;
		char combiningChar2 = (char) 0x0345;
		char combiningChar3 = (char) 0x0360;
		char combiningChar4 = (char) 0x0361;
		char combiningChar5 = (char) 0x0483;
		char combiningChar6 = (char) 0x0486;
		char combiningChar7 = (char) 0x0591;
		char combiningChar8 = (char) 0x05A1;
		char combiningChar9 = (char) 0x05A3;
		char combiningChar10 = (char) 0x05B9;
		char combiningChar11 = (char) 0x05BB;
		char combiningChar12 = (char) 0x05BD;
		char combiningChar13 = (char) 0x05BF;
		char combiningChar14 = (char) 0x05C1;
		char combiningChar15 = (char) 0x05C2;
		char combiningChar16 = (char) 0x05C4;
		char combiningChar17 = (char) 0x064B;
		char combiningChar18 = (char) 0x0652;
		char combiningChar19 = (char) 0x0670;
		char combiningChar20 = (char) 0x06D6;
		char combiningChar21 = (char) 0x06DC;
		char combiningChar22 = (char) 0x06DD;
		char combiningChar23 = (char) 0x06DF;
		char combiningChar24 = (char) 0x06E0;
		char combiningChar25 = (char) 0x06E4;
		char combiningChar26 = (char) 0x06E7;
		char combiningChar27 = (char) 0x06E8;
		char combiningChar28 = (char) 0x06EA;
		char combiningChar29 = (char) 0x06ED;
		char combiningChar30 = (char) 0x0901;
		char combiningChar31 = (char) 0x0903;
		char combiningChar32 = (char) 0x093C;
		char combiningChar33 = (char) 0x093E;
		char combiningChar34 = (char) 0x094C;
		char combiningChar35 = (char) 0x094D;
		char combiningChar36 = (char) 0x0951;
		char combiningChar37 = (char) 0x0954;
		char combiningChar38 = (char) 0x0962;
		char combiningChar39 = (char) 0x0963;
		char combiningChar40 = (char) 0x0981;
		char combiningChar41 = (char) 0x0983;
		char combiningChar42 = (char) 0x09BC;
		char combiningChar43 = (char) 0x09BE;
		char combiningChar44 = (char) 0x09BF;
		char combiningChar45 = (char) 0x09C0;
		char combiningChar46 = (char) 0x09C4;
		char combiningChar47 = (char) 0x09C7;
		char combiningChar48 = (char) 0x09C8;
		char combiningChar49 = (char) 0x09CB;
		char combiningChar50 = (char) 0x09CD;
		char combiningChar51 = (char) 0x09D7;
		char combiningChar52 = (char) 0x09E2;
		char combiningChar53 = (char) 0x09E3;
		char combiningChar54 = (char) 0x0A02;
		char combiningChar55 = (char) 0x0A3C;
		char combiningChar56 = (char) 0x0A3E;
		char combiningChar57 = (char) 0x0A3F;
		char combiningChar58 = (char) 0x0A40;
		char combiningChar59 = (char) 0x0A42;
		char combiningChar60 = (char) 0x0A47;
		char combiningChar61 = (char) 0x0A48;
		char combiningChar62 = (char) 0x0A4B;
		char combiningChar63 = (char) 0x0A4D;
		char combiningChar64 = (char) 0x0A70;
		char combiningChar65 = (char) 0x0A71;
		char combiningChar66 = (char) 0x0A81;
		char combiningChar67 = (char) 0x0A83;
		char combiningChar68 = (char) 0x0ABC;
		char combiningChar69 = (char) 0x0ABE;
		char combiningChar70 = (char) 0x0AC5;
		char combiningChar71 = (char) 0x0AC7;
		char combiningChar72 = (char) 0x0AC9;
		char combiningChar73 = (char) 0x0ACB;
		char combiningChar74 = (char) 0x0ACD;
		char combiningChar75 = (char) 0x0B01;
		char combiningChar76 = (char) 0x0B03;
		char combiningChar77 = (char) 0x0B3C;
		char combiningChar78 = (char) 0x0B3E;
		char combiningChar79 = (char) 0x0B43;
		char combiningChar80 = (char) 0x0B47;
		char combiningChar81 = (char) 0x0B48;
		char combiningChar82 = (char) 0x0B4B;
		char combiningChar83 = (char) 0x0B4D;
		char combiningChar84 = (char) 0x0B56;
		char combiningChar85 = (char) 0x0B57;
		char combiningChar86 = (char) 0x0B82;
		char combiningChar87 = (char) 0x0B83;
		char combiningChar88 = (char) 0x0BBE;
		char combiningChar89 = (char) 0x0BC2;
		char combiningChar90 = (char) 0x0BC6;
		char combiningChar91 = (char) 0x0BC8;
		char combiningChar92 = (char) 0x0BCA;
		char combiningChar93 = (char) 0x0BCD;
		char combiningChar94 = (char) 0x0BD7;
		char combiningChar95 = (char) 0x0C01;
		char combiningChar96 = (char) 0x0C03;
		char combiningChar97 = (char) 0x0C3E;
		char combiningChar98 = (char) 0x0C44;
		char combiningChar99 = (char) 0x0C46;
		char combiningChar100 = (char) 0x0C48;
		char combiningChar101 = (char) 0x0C4A;
		char combiningChar102 = (char) 0x0C4D;
		char combiningChar103 = (char) 0x0C55;
		char combiningChar104 = (char) 0x0C56;
		char combiningChar105 = (char) 0x0C82;
		char combiningChar106 = (char) 0x0C83;
		char combiningChar107 = (char) 0x0CBE;
		char combiningChar108 = (char) 0x0CC4;
		char combiningChar109 = (char) 0x0CC6;
		char combiningChar110 = (char) 0x0CC8;
		char combiningChar111 = (char) 0x0CCA;
		char combiningChar112 = (char) 0x0CCD;
		char combiningChar113 = (char) 0x0CD5;
		char combiningChar114 = (char) 0x0CD6;
		char combiningChar115 = (char) 0x0D02;
		char combiningChar116 = (char) 0x0D03;
		char combiningChar117 = (char) 0x0D3E;
		char combiningChar118 = (char) 0x0D43;
		char combiningChar119 = (char) 0x0D46;
		char combiningChar120 = (char) 0x0D48;
		char combiningChar121 = (char) 0x0D4A;
		char combiningChar122 = (char) 0x0D4D;
		char combiningChar123 = (char) 0x0D57;
		char combiningChar124 = (char) 0x0E31;
		char combiningChar125 = (char) 0x0E34;
		char combiningChar126 = (char) 0x0E3A;
		char combiningChar127 = (char) 0x0E47;
		char combiningChar128 = (char) 0x0E4E;
		char combiningChar129 = (char) 0x0EB1;
		char combiningChar130 = (char) 0x0EB4;
		char combiningChar131 = (char) 0x0EB9;
		char combiningChar132 = (char) 0x0EBB;
		char combiningChar133 = (char) 0x0EBC;
		char combiningChar134 = (char) 0x0EC8;
		char combiningChar135 = (char) 0x0ECD;
		char combiningChar136 = (char) 0x0F18;
		char combiningChar137 = (char) 0x0F19;
		char combiningChar138 = (char) 0x0F35;
		char combiningChar139 = (char) 0x0F37;
		char combiningChar140 = (char) 0x0F39;
		char combiningChar141 = (char) 0x0F3E;
		char combiningChar142 = (char) 0x0F3F;
		char combiningChar143 = (char) 0x0F71;
		char combiningChar144 = (char) 0x0F84;
		char combiningChar145 = (char) 0x0F86;
		char combiningChar146 = (char) 0x0F8B;
		char combiningChar147 = (char) 0x0F90;
		char combiningChar148 = (char) 0x0F95;
		char combiningChar149 = (char) 0x0F97;
		char combiningChar150 = (char) 0x0F99;
		char combiningChar151 = (char) 0x0FAD;
		char combiningChar152 = (char) 0x0FB1;
		char combiningChar153 = (char) 0x0FB7;
		char combiningChar154 = (char) 0x0FB9;
		char combiningChar155 = (char) 0x20D0;
		char combiningChar156 = (char) 0x20DC;
		char combiningChar157 = (char) 0x20E1;
		char combiningChar158 = (char) 0x302A;
		char combiningChar159 = (char) 0x302F;
		char combiningChar160 = (char) 0x3099;
		char combiningChar161 = (char) 0x309A;

		// Digit values are always consumed as consecutive odd-even pairs, each becoming one range.
		// The first pair, 0x0030 to 0x0039, gives "[0-9]".
		char digitChar1 = (char) 0x0030;
		char digitChar2 = (char) 0x0039;
		char digitChar3 = (char) 0x0660;
		char digitChar4 = (char) 0x0669;
		char digitChar5 = (char) 0x06F0;
		char digitChar6 = (char) 0x06F9;
		char digitChar7 = (char) 0x0966;
		char digitChar8 = (char) 0x096F;
		char digitChar9 = (char) 0x09E6;
		char digitChar10 = (char) 0x09EF;
		char digitChar11 = (char) 0x0A66;
		char digitChar12 = (char) 0x0A6F;
		char digitChar13 = (char) 0x0AE6;
		char digitChar14 = (char) 0x0AEF;
		char digitChar15 = (char) 0x0B66;
		char digitChar16 = (char) 0x0B6F;
		char digitChar17 = (char) 0x0BE7;
		char digitChar18 = (char) 0x0BEF;
		char digitChar19 = (char) 0x0C66;
		char digitChar20 = (char) 0x0C6F;
		char digitChar21 = (char) 0x0CE6;
		char digitChar22 = (char) 0x0CEF;
		char digitChar23 = (char) 0x0D66;
		char digitChar24 = (char) 0x0D6F;
		char digitChar25 = (char) 0x0E50;
		char digitChar26 = (char) 0x0E59;
		char digitChar27 = (char) 0x0ED0;
		char digitChar28 = (char) 0x0ED9;
		char digitChar29 = (char) 0x0F20;
		char digitChar30 = (char) 0x0F29;

		// Extender values 1 to 8 are appended as bare characters. Only the pairs 9 and 10, 11 and
		// 12, and 13 and 14 bound ranges.
		char extenderChar1 = (char) 0x00B7;
		char extenderChar2 = (char) 0x02D0;
		char extenderChar3 = (char) 0x02D1;
		char extenderChar4 = (char) 0x0387;
		char extenderChar5 = (char) 0x0640;
		char extenderChar6 = (char) 0x0E46;
		char extenderChar7 = (char) 0x0EC6;
		char extenderChar8 = (char) 0x3005;
		char extenderChar9 = (char) 0x3031;
		char extenderChar10 = (char) 0x3035;
		char extenderChar11 = (char) 0x309D;
		char extenderChar12 = (char) 0x309E;
		char extenderChar13 = (char) 0x30FC;
		char extenderChar14 = (char) 0x30FE;

		// One buffer collects every base entry, each written either as "[lo-hi]" or as a single
		// bare character. Inside the outer class built later, these entries form a union. Their
		// order therefore does not change what matches; only the pairing of endpoints and balanced
		// brackets do.
		StringBuffer baseCharBuffer = new StringBuffer();
		// As a worked example, the first entry appends '[', baseChar1, '-', baseChar2 and ']',
		// giving "[A-Z]", followed by OR. Each range must keep its lower endpoint first. A
		// reversed pair makes compile throw, which leaves the pattern null and validation off.
		baseCharBuffer.append(OPEN_SQ_BR)
		.append(baseChar1).append(DASH).append(baseChar2).append(CLOSE_SQ_BR)
		.append(OR)
		
		.append(OPEN_SQ_BR)
		.append(baseChar3).append(DASH).append(baseChar4).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar5).append(DASH).append(baseChar6).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar7).append(DASH).append(baseChar8).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar9).append(DASH).append(baseChar10).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar11).append(DASH).append(baseChar12).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar13).append(DASH).append(baseChar14).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar15).append(DASH).append(baseChar16).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar17).append(DASH).append(baseChar18).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar19).append(DASH).append(baseChar20).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar21).append(DASH).append(baseChar22).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar23).append(DASH).append(baseChar24).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar25).append(DASH).append(baseChar26).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar27).append(DASH).append(baseChar28).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar29).append(DASH).append(baseChar30).append(CLOSE_SQ_BR)
		.append(OR)
		.append(baseChar31)
		.append(OR)
		
		.append(OPEN_SQ_BR)
		.append(baseChar32).append(DASH).append(baseChar33).append(CLOSE_SQ_BR)
		.append(OR)
		.append(baseChar34)
		.append(OR)
		
		.append(OPEN_SQ_BR)
		.append(baseChar35).append(DASH).append(baseChar36).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar37).append(DASH).append(baseChar38).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar39).append(DASH).append(baseChar40).append(CLOSE_SQ_BR)
		.append(OR)
		.append(baseChar41)
		.append(OR)
		.append(baseChar42)
		.append(OR)
		.append(baseChar43)
		.append(OR)
		.append(baseChar44)
		.append(OR)
		
		.append(OPEN_SQ_BR)
		.append(baseChar45).append(DASH).append(baseChar46).append(CLOSE_SQ_BR)

		.append(OPEN_SQ_BR)
		.append(baseChar47).append(DASH).append(baseChar48).append(CLOSE_SQ_BR)
		
		.append(OR)		
		.append(OPEN_SQ_BR)
		.append(baseChar49).append(DASH).append(baseChar50).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar51).append(DASH).append(baseChar52).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar53).append(DASH).append(baseChar54).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar55).append(DASH).append(baseChar56).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar57).append(DASH).append(baseChar58).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar59).append(DASH).append(baseChar60).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar61).append(DASH).append(baseChar62).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar63).append(DASH).append(baseChar64).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar65).append(DASH).append(baseChar66).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar67).append(DASH).append(baseChar68).append(CLOSE_SQ_BR)
		.append(OR)
		.append(baseChar69)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar70).append(DASH).append(baseChar71).append(CLOSE_SQ_BR)
		.append(OR)		
		.append(OPEN_SQ_BR)
		.append(baseChar72).append(DASH).append(baseChar73).append(CLOSE_SQ_BR)
		.append(OR)		
		.append(OPEN_SQ_BR)
		.append(baseChar74).append(DASH).append(baseChar75).append(CLOSE_SQ_BR)
		.append(OR)		
		.append(OPEN_SQ_BR)
		.append(baseChar76).append(DASH).append(baseChar77).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar78).append(DASH).append(baseChar79).append(CLOSE_SQ_BR)
		.append(OR)		
		.append(OPEN_SQ_BR)
		.append(baseChar80).append(DASH).append(baseChar81).append(CLOSE_SQ_BR)

		.append(OR)		
		.append(OPEN_SQ_BR)
		.append(baseChar82).append(DASH).append(baseChar83).append(CLOSE_SQ_BR)
		.append(OR)		
				.append(OPEN_SQ_BR)
		.append(baseChar84).append(DASH).append(baseChar85).append(CLOSE_SQ_BR)
		.append(OR)		
				.append(OPEN_SQ_BR)
		.append(baseChar86).append(DASH).append(baseChar87).append(CLOSE_SQ_BR)
		.append(OR)		
		.append(OPEN_SQ_BR)
		.append(baseChar84).append(DASH).append(baseChar85).append(CLOSE_SQ_BR)
		.append(OR)		
				.append(OPEN_SQ_BR)
		.append(baseChar86).append(DASH).append(baseChar87).append(CLOSE_SQ_BR)
		.append(OR)
		.append(baseChar88)
		.append(OR)		
		.append(OPEN_SQ_BR)
		.append(baseChar89).append(DASH).append(baseChar90).append(CLOSE_SQ_BR)
		.append(OR)		
		.append(OPEN_SQ_BR)
		.append(baseChar91).append(DASH).append(baseChar92).append(CLOSE_SQ_BR)
		.append(OR)
		.append(baseChar93)
		.append(OR)		
		.append(OPEN_SQ_BR)
		.append(baseChar94).append(DASH).append(baseChar95).append(CLOSE_SQ_BR)
		.append(OR)		
		.append(OPEN_SQ_BR)
		.append(baseChar96).append(DASH).append(baseChar97).append(CLOSE_SQ_BR)
		.append(OR)		
		.append(OPEN_SQ_BR)
		.append(baseChar98).append(DASH).append(baseChar99).append(CLOSE_SQ_BR)
		.append(OR)		
		.append(OPEN_SQ_BR)
		.append(baseChar100).append(DASH).append(baseChar101).append(CLOSE_SQ_BR)
		.append(OR)		
		.append(OPEN_SQ_BR)
		.append(baseChar102).append(DASH).append(baseChar103).append(CLOSE_SQ_BR)
		.append(OR)
		.append(baseChar104)
		.append(OR)		
		.append(OPEN_SQ_BR)
		.append(baseChar105).append(DASH).append(baseChar106).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar107).append(DASH).append(baseChar108).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar109).append(DASH).append(baseChar110).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar111).append(DASH).append(baseChar112).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar113).append(DASH).append(baseChar114).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar115).append(DASH).append(baseChar116).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar117).append(DASH).append(baseChar118).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar119).append(DASH).append(baseChar120).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar121).append(DASH).append(baseChar122).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar123).append(DASH).append(baseChar124).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar125).append(DASH).append(baseChar126).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar127).append(DASH).append(baseChar128).append(CLOSE_SQ_BR);
		

		// baseCharBufferAppended is the same object as baseCharBuffer, because StringBuffer.append
		// returns the buffer it was called on. The chain is merely split into statements, and this
		// part continues right after the baseChar127 to baseChar128 range.
		StringBuffer baseCharBufferAppended = baseCharBuffer.append(OR)
		.append(baseChar129)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar130).append(DASH).append(baseChar131).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar132).append(DASH).append(baseChar133).append(CLOSE_SQ_BR)
		.append(OR)
		.append(baseChar134)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar135).append(DASH).append(baseChar136).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar137).append(DASH).append(baseChar138).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar139).append(DASH).append(baseChar140).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar141).append(DASH).append(baseChar142).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar143).append(DASH).append(baseChar144).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(baseChar145)
		.append(OR)
		.append(baseChar146)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar147).append(DASH).append(baseChar148).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar149).append(DASH).append(baseChar150).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar151).append(DASH).append(baseChar152).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar153).append(DASH).append(baseChar154).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar155).append(DASH).append(baseChar156).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar157).append(DASH).append(baseChar158).append(CLOSE_SQ_BR)
		.append(OR)
		.append(baseChar159)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar160).append(DASH).append(baseChar161).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar162).append(DASH).append(baseChar163).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar164).append(DASH).append(baseChar165).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar166).append(DASH).append(baseChar167).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar168).append(DASH).append(baseChar169).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar170).append(DASH).append(baseChar171).append(CLOSE_SQ_BR)
		.append(OR)		
		.append(baseChar172)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar173).append(DASH).append(baseChar174).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar175).append(DASH).append(baseChar176).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar177).append(DASH).append(baseChar178).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar179).append(DASH).append(baseChar180).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar181).append(DASH).append(baseChar182).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar183).append(DASH).append(baseChar184).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar185).append(DASH).append(baseChar186).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar187).append(DASH).append(baseChar188).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar189).append(DASH).append(baseChar190).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar191).append(DASH).append(baseChar192).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar193).append(DASH).append(baseChar194).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar195).append(DASH).append(baseChar196).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar197).append(DASH).append(baseChar198).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar199).append(DASH).append(baseChar200).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar201).append(DASH).append(baseChar202).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar203).append(DASH).append(baseChar204).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(baseChar205)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar206).append(DASH).append(baseChar207).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar208).append(DASH).append(baseChar209).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar210).append(DASH).append(baseChar211).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar212).append(DASH).append(baseChar213).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar214).append(DASH).append(baseChar215).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar216).append(DASH).append(baseChar217).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar218).append(DASH).append(baseChar219).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(baseChar220)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar221).append(DASH).append(baseChar222).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar223).append(DASH).append(baseChar224).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar225).append(DASH).append(baseChar226).append(CLOSE_SQ_BR)
                .append(OR)				
		.append(baseChar227)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar228).append(DASH).append(baseChar229).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(baseChar230)
		.append(OR)				
		.append(baseChar231)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar232).append(DASH).append(baseChar233).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar234).append(DASH).append(baseChar235).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar236).append(DASH).append(baseChar237).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(baseChar238)
		.append(OR)				
		.append(baseChar239)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar240).append(DASH).append(baseChar241).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar242).append(DASH).append(baseChar243).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(baseChar244)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar245).append(DASH).append(baseChar246).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(baseChar247)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar248).append(DASH).append(baseChar249).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar250).append(DASH).append(baseChar251).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar252).append(DASH).append(baseChar253).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar254).append(DASH).append(baseChar255).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar256).append(DASH).append(baseChar257).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(baseChar258)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar259).append(DASH).append(baseChar260).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar261).append(DASH);
		// The previous statement stopped after appending OPEN_SQ_BR, baseChar261 and DASH, so this
		// one must begin with the upper endpoint and CLOSE_SQ_BR. Moving or dropping these first
		// appends would leave an unclosed bracket, and compile would then fail. The final toString
		// covers the whole buffer from all three statements.
		baseCharString = baseCharBufferAppended.append(baseChar262).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(baseChar263)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar264).append(DASH).append(baseChar265).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(OPEN_SQ_BR)
		.append(baseChar266).append(DASH).append(baseChar267).append(CLOSE_SQ_BR)
		.append(OR)				
		.append(baseChar268)
		.append(OR)	
		.append(baseChar269)
		.append(OR)	
		.append(baseChar270)
		.append(OR)	
		.append(baseChar271)
		.append(OR)	
		.append(baseChar272)
		.append(OR)	
		.append(baseChar273)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar274).append(DASH).append(baseChar275).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(baseChar276)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar277).append(DASH).append(baseChar278).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(baseChar279)
		.append(OR)	
		.append(baseChar280)
		.append(OR)	
		.append(baseChar281)
		.append(OR)	
		.append(baseChar282)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar283).append(DASH).append(baseChar284).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar285).append(DASH).append(baseChar286).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(baseChar287)
		.append(OR)	
		.append(baseChar288)
		.append(OR)	
		.append(baseChar289)
		.append(OR)	
		.append(baseChar290)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar291).append(DASH).append(baseChar292).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar293).append(DASH).append(baseChar294).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(baseChar295)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar296).append(DASH).append(baseChar297).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(baseChar298)
		.append(OR)	
		.append(baseChar299)
		.append(OR)	
		.append(baseChar300)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar301).append(DASH).append(baseChar302).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar303).append(DASH).append(baseChar304).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar305).append(DASH).append(baseChar306).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar307).append(DASH).append(baseChar308).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar309).append(DASH).append(baseChar310).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar311).append(DASH).append(baseChar312).append(CLOSE_SQ_BR)
		.append(OR)		
		.append(OPEN_SQ_BR)
		.append(baseChar313).append(DASH).append(baseChar314).append(CLOSE_SQ_BR)
		.append(OR)		
		.append(baseChar315)
		.append(OR)		
		.append(baseChar316)
		.append(OR)		
		.append(baseChar317)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar318).append(DASH).append(baseChar319).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar320).append(DASH).append(baseChar321).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar322).append(DASH).append(baseChar323).append(CLOSE_SQ_BR)
		.append(OR)
		.append(baseChar324)
		.append(OR)		
		.append(OPEN_SQ_BR)
		.append(baseChar325).append(DASH).append(baseChar326).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar327).append(DASH).append(baseChar328).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar329).append(DASH).append(baseChar330).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar331).append(DASH).append(baseChar332).append(CLOSE_SQ_BR)
		.append(OR)			
		.append(OPEN_SQ_BR)
		.append(baseChar333).append(DASH).append(baseChar334).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar335).append(DASH).append(baseChar336).append(CLOSE_SQ_BR)
		.append(OR)		
		.append(OPEN_SQ_BR)
		.append(baseChar337).append(DASH).append(baseChar338).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(baseChar339)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar340).append(DASH).append(baseChar341).append(CLOSE_SQ_BR)
		.append(OR)
		.append(baseChar342)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(baseChar343).append(DASH).append(baseChar344).append(CLOSE_SQ_BR)
		.append(OR)		
		.append(OPEN_SQ_BR)
		.append(baseChar345).append(DASH).append(baseChar346).append(CLOSE_SQ_BR)
		.append(OR)		
		.append(OPEN_SQ_BR)
		.append(baseChar347).append(DASH).append(baseChar348).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar349).append(DASH).append(baseChar350).append(CLOSE_SQ_BR)
		.append(OR)	
		.append(OPEN_SQ_BR)
		.append(baseChar351).append(DASH).append(baseChar352).append(CLOSE_SQ_BR)
		.toString();



		//For Ideographic
		StringBuffer ideographicCharBuffer = new StringBuffer();
		// Ideographic entries are appended as a range, a single character and a range. The result
		// joins the base characters in the letter string, so these characters may both begin a
		// name and continue one.
		ideographicCharBuffer.append(OPEN_SQ_BR)
		.append(ideographicChar1).append(DASH).append(ideographicChar2).append(CLOSE_SQ_BR)
		.append(OR)
		.append(ideographicChar3)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(ideographicChar4).append(DASH).append(ideographicChar5).append(CLOSE_SQ_BR);

		// The ideographic buffer is converted once. From here on only the string is used, placed
		// after the base string with a separator.
		ideographicCharString = ideographicCharBuffer.toString();

		// Combining characters go only into the name-character class and not into the start class.
		// A name may contain them after its first character, but a name that begins with one fails
		// the first part of the pattern.
		StringBuffer combiningCharBuffer = new StringBuffer();
		// Same layout as the base characters. The chain ends with a bare character, so no trailing
		// OR is left over when the strings are joined.
		combiningCharBuffer.append(OPEN_SQ_BR)
		.append(combiningChar1).append(DASH).append(combiningChar2).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar3).append(DASH).append(combiningChar4).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar5).append(DASH).append(combiningChar6).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar7).append(DASH).append(combiningChar8).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar9).append(DASH).append(combiningChar10).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar11).append(DASH).append(combiningChar12).append(CLOSE_SQ_BR)
		.append(OR)
		.append(combiningChar13)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar14).append(DASH).append(combiningChar15).append(CLOSE_SQ_BR)
		.append(OR)
		.append(combiningChar16)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar17).append(DASH).append(combiningChar18).append(CLOSE_SQ_BR)
		.append(OR)
		.append(combiningChar19)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar20).append(DASH).append(combiningChar21).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar22).append(DASH).append(combiningChar23).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar24).append(DASH).append(combiningChar25).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar26).append(DASH).append(combiningChar27).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar28).append(DASH).append(combiningChar29).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar30).append(DASH).append(combiningChar31).append(CLOSE_SQ_BR)
		.append(OR)
		.append(combiningChar32)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar33).append(DASH).append(combiningChar34).append(CLOSE_SQ_BR)
		.append(OR)
		.append(combiningChar35)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar36).append(DASH).append(combiningChar37).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar38).append(DASH).append(combiningChar39).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar40).append(DASH).append(combiningChar41).append(CLOSE_SQ_BR)
		.append(OR)
		.append(combiningChar42)
		.append(OR)
		.append(combiningChar43)
		.append(OR)
		.append(combiningChar44)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar45).append(DASH).append(combiningChar46).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar47).append(DASH).append(combiningChar48).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar49).append(DASH).append(combiningChar50).append(CLOSE_SQ_BR)
		.append(OR)
		.append(combiningChar51)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar52).append(DASH).append(combiningChar53).append(CLOSE_SQ_BR)
		.append(OR)
		.append(combiningChar54)
		.append(OR)
		.append(combiningChar55)
		.append(OR)
		.append(combiningChar56)
		.append(OR)
		.append(combiningChar57)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar58).append(DASH).append(combiningChar59).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar60).append(DASH).append(combiningChar61).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar62).append(DASH).append(combiningChar63).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar64).append(DASH).append(combiningChar65).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar66).append(DASH).append(combiningChar67).append(CLOSE_SQ_BR)
		.append(OR)
		.append(combiningChar68)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar69).append(DASH).append(combiningChar70).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar71).append(DASH).append(combiningChar72).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar73).append(DASH).append(combiningChar74).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar75).append(DASH).append(combiningChar76).append(CLOSE_SQ_BR)
		.append(OR)
		.append(combiningChar77)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar78).append(DASH).append(combiningChar79).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar80).append(DASH).append(combiningChar81).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar82).append(DASH).append(combiningChar83).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar84).append(DASH).append(combiningChar85).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar86).append(DASH).append(combiningChar87).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar88).append(DASH).append(combiningChar89).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar90).append(DASH).append(combiningChar91).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar92).append(DASH).append(combiningChar93).append(CLOSE_SQ_BR)
		.append(OR)
		.append(combiningChar94)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar95).append(DASH).append(combiningChar96).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar97).append(DASH).append(combiningChar98).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar99).append(DASH).append(combiningChar100).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar101).append(DASH).append(combiningChar102).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar103).append(DASH).append(combiningChar104).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar105).append(DASH).append(combiningChar106).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar107).append(DASH).append(combiningChar108).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar109).append(DASH).append(combiningChar110).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar111).append(DASH).append(combiningChar112).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar113).append(DASH).append(combiningChar114).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar115).append(DASH).append(combiningChar116).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar117).append(DASH).append(combiningChar118).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar119).append(DASH).append(combiningChar120).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar121).append(DASH).append(combiningChar122).append(CLOSE_SQ_BR)
		.append(OR)
		.append(combiningChar123)
		.append(OR)
		.append(combiningChar124)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar125).append(DASH).append(combiningChar126).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar127).append(DASH).append(combiningChar128).append(CLOSE_SQ_BR)
		.append(OR)
		.append(combiningChar129)	
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar130).append(DASH).append(combiningChar131).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar132).append(DASH).append(combiningChar133).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar134).append(DASH).append(combiningChar135).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar136).append(DASH).append(combiningChar137).append(CLOSE_SQ_BR)
		.append(OR)
		.append(combiningChar138)
		.append(OR)
		.append(combiningChar139)
		.append(OR)
		.append(combiningChar140)
		.append(OR)
		.append(combiningChar141)
		.append(OR)
		.append(combiningChar142)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar143).append(DASH).append(combiningChar144).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar145).append(DASH).append(combiningChar146).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar147).append(DASH).append(combiningChar148).append(CLOSE_SQ_BR)
		.append(OR)
		.append(combiningChar149)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar150).append(DASH).append(combiningChar151).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar152).append(DASH).append(combiningChar153).append(CLOSE_SQ_BR)
		.append(OR)
		.append(combiningChar154)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar155).append(DASH).append(combiningChar156).append(CLOSE_SQ_BR)
		.append(OR)
		.append(combiningChar157)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(combiningChar158).append(DASH).append(combiningChar159).append(CLOSE_SQ_BR)
		.append(OR)
		.append(combiningChar160)
		.append(OR)
		.append(combiningChar161);

		// This string is used only in ncNameChar; the start class never includes it.
		combiningCharString = combiningCharBuffer.toString();

		//For Digits

		StringBuffer digitCharBuffer = new StringBuffer();
		// Digit ranges also join only the name-character class. So "a1" matches, while "1a" fails
		// on its first character, since no digit is in the start class.
		digitCharBuffer.append(OPEN_SQ_BR)
		.append(digitChar1).append(DASH).append(digitChar2).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(digitChar3).append(DASH).append(digitChar4).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(digitChar5).append(DASH).append(digitChar6).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(digitChar7).append(DASH).append(digitChar8).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(digitChar9).append(DASH).append(digitChar10).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(digitChar11).append(DASH).append(digitChar12).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(digitChar13).append(DASH).append(digitChar14).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(digitChar15).append(DASH).append(digitChar16).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(digitChar17).append(DASH).append(digitChar18).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(digitChar19).append(DASH).append(digitChar20).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(digitChar21).append(DASH).append(digitChar22).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(digitChar23).append(DASH).append(digitChar24).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(digitChar25).append(DASH).append(digitChar26).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(digitChar27).append(DASH).append(digitChar28).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(digitChar29).append(DASH).append(digitChar30).append(CLOSE_SQ_BR);

		// The digit string is placed after letters and before the punctuation entries in the
		// name-character class.
		digitCharString = digitCharBuffer.toString();

		//For Extender

		StringBuffer extenderCharBuffer = new StringBuffer();
		// This chain begins with a bare character rather than a bracket. Inside the surrounding
		// class a bare character is a literal member, so starting this way matches the same as a
		// bracketed entry would.
		extenderCharBuffer.append(extenderChar1)
		.append(OR)
		.append(extenderChar2)
		.append(OR)
		.append(extenderChar3)
		.append(OR)
		.append(extenderChar4)
		.append(OR)
		.append(extenderChar5)
		.append(OR)
		.append(extenderChar6)
        .append(OR)
		.append(extenderChar7)
		.append(OR)
		.append(extenderChar8)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(extenderChar9).append(DASH).append(extenderChar10).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(extenderChar11).append(DASH).append(extenderChar12).append(CLOSE_SQ_BR)
		.append(OR)
		.append(OPEN_SQ_BR)
		.append(extenderChar13).append(DASH).append(extenderChar14).append(CLOSE_SQ_BR);

		// Like digits and combining characters, extenders are accepted only after the first
		// character of a name.
		extenderCharString = extenderCharBuffer.toString();

		//Letter
		letterString = new StringBuffer()
		.append(baseCharString)
		.append(OR)
		.append(ideographicCharString)
		.toString();

		//NCNAME
		ncNameStartChar = new StringBuffer()
		.append(letterString)
		.append(OR)
		.append("_")
		.toString();

		// Body of the name-character class: letters, digits, '.', an escaped dash, '_', combining
		// and extender characters. Inside a class, '.' is a plain dot rather than a wildcard.
		// Every start character, letters and '_', also appears here, which the final expression
		// relies on. For example, "a.b-c_d" fits this class in every position after the first.
		ncNameChar = new StringBuffer()
		.append(letterString)
		.append(OR)
		.append(digitCharString)
		.append(OR)
		.append(".")
		.append(OR)
		.append("\\-")
		.append(OR)
		.append("_")
		.append(OR)
		.append(combiningCharString)
		.append(OR)
		.append(extenderCharString)
		.toString();

		// The final expression is "[start]++[name]*". The possessive "++" consumes as many start
		// characters as it can and never gives any back. Since each start character is also a name
		// character, nothing is lost by that. The net effect is any non-empty string whose first
		// character is a letter or '_' and whose remaining characters are name characters. Traced:
		// for "_x9", '_' and 'x' go to the first part and '9' to the second. "9x" fails on its
		// first character, and an empty string fails because "++" needs at least one character.
		ncName = new StringBuffer()
		.append(OPEN_SQ_BR)
		.append(ncNameStartChar)
		.append(CLOSE_SQ_BR)
		.append("++")
		.append(OPEN_SQ_BR)
		.append(ncNameChar)
		.append(CLOSE_SQ_BR)
		.append("*")
		.toString();

		// Getting the Pattern method reference
		Class patternClass;
		// The Pattern class and its static compile(String) method are looked up by name at run
		// time. The lookup is repeated on every build attempt, because nothing about it is cached.
		Method patternMethod;
		Class[] parameterTypes = { String.class };
		// The assembled expression is the only argument, matching the single String parameter type
		// given above.
		Object[] arguments = { ncName };
		try {
			// If the class cannot be found, this surfaces as ClassNotFoundException and is logged
			// below like every other failure, leaving the pattern field unchanged.
			patternClass = Class.forName("java.util.regex.Pattern");
			patternMethod = patternClass.getMethod("compile", parameterTypes);
			// compile is static, so invoke ignores the receiver, and passing the Class object
			// behaves the same as passing null. The result is stored straight into the shared
			// static field, making it visible to later callers before this method returns.
			ncNamePattern = patternMethod.invoke(patternClass, arguments);
		} catch (SecurityException e) {
			// Every handler here logs the same message key at level 2 and carries on. The field
			// therefore keeps its previous value, which is null on the path from validateQName.
			// getMethod can throw SecurityException when reflective access is denied.
			Logger.log(2, Messages
					.getString("9388"));
		} catch (IllegalArgumentException e) {
			// invoke throws IllegalArgumentException when the argument array does not fit the
			// method's parameters.
			Logger.log(2, Messages
					.getString("9388"));
		} catch (ClassNotFoundException e) {
			Logger.log(2, Messages
					.getString("9388"));
		} catch (NoSuchMethodException e) {
			// Thrown by getMethod if no public compile method takes exactly one String.
			Logger.log(2, Messages
					.getString("9388"));
		} catch (IllegalAccessException e) {
			// Thrown by invoke when the located method is not accessible from this class.
			Logger.log(2, Messages
					.getString("9388"));
		} catch (InvocationTargetException e) {
			// A syntax error in the assembled expression ends up in this handler. invoke wraps any
			// exception thrown by compile, including an unbalanced bracket, in
			// InvocationTargetException.
			Logger.log(2, Messages
					.getString("9388"));
		}

		// The method returns the static field rather than a local variable, so the caller receives
		// null whenever compilation did not succeed.
		return ncNamePattern;

	}

   /**
    * Validates localpart always, and prefix only when it is non-null and non-empty, both against
    * the same full-match pattern. A null or blank localpart is rejected before any matching. The
    * prefix is matched first, but a failing localpart is reported ahead of a failing prefix. The
    * method returns normally in three cases: both parts pass, the pattern could not be built, or a
    * reflective step fails before a part is found invalid.
    */
   public static void validateQName(String localpart, String prefix) throws InvalidQNameException {
        Object prefixMatcherObj = null;
        Object ncnameMatcherObj = null;
        // Both flags start true. A part that is skipped, such as an absent prefix, counts as
        // valid. So does a part whose check is cut short because a reflective call throws.
        boolean prefixStatus = true;
        boolean ncnameStatus = true;
        // These locals are reused by the prefix lookup and the localpart lookup, and each lookup
        // rebuilds them before using them.
        Class[] parameterTypes;
        Method method;
        Object[] arguments;

       // Compile the pattern on first use
       if (ncNamePattern == null) {
           // Lazy build on first use. The null check and the store are not synchronized, so
           // threads arriving together may each build a pattern. The later store then replaces the
           // earlier one with an identical expression.
           ncNamePattern = getProductionPattern();
       }
       // A pattern that is still null means the build just failed. The method logs and returns at
       // once, before even the null or blank check, so any input, including a null localpart, is
       // accepted while the pattern is unavailable.
       if (ncNamePattern == null) {
           // The pattern is unavailable, so the input is accepted unchecked
           Logger.log(2, Messages
                   .getString("9388"));
            // Returning here means no InvalidQNameException can be thrown on this call. The next
            // call retries the build.
            return;
       }

       // Every step that can raise a reflective exception runs inside this block. The two flags
       // are read only after it, so both parts are examined before either exception is thrown.
       try {
           // first do simple null/empty input test
           if (localpart == null || localpart.trim().length() == 0) {
               // Rejects null, empty and whitespace-only local parts; for example, "   " trims to
               // length 0. The message is formatted with localpart, which may be null here.
               throw new InvalidQNameException(Messages.getString("9379", localpart));
           }

           // If prefix is present in servicename
           if (prefix != null && prefix.length() > 0) {
               // Only a non-null, non-empty prefix is matched. A prefix of " " does enter this
               // branch, and it then fails because a space belongs to neither class.
               parameterTypes = new Class[1];
               // CharSequence.class must be given exactly, because getMethod matches declared
               // parameter types exactly. Looking up with String.class would raise
               // NoSuchMethodException, and that would be logged with the prefix left counted as
               // valid.
               parameterTypes[0] = CharSequence.class;
               arguments = new Object[1];
               arguments[0] = prefix;
               // matcher is looked up on the runtime class of the stored pattern object, and the
               // String prefix is passed as its CharSequence argument.
               method = ncNamePattern.getClass().getMethod("matcher", parameterTypes);
               prefixMatcherObj = method.invoke(ncNamePattern, arguments);
               // Passing null as the parameter types selects the no-argument matches(). It
               // succeeds only when the whole prefix fits the pattern, not merely a leading part.
               // So "ab:c" is rejected even though "ab" alone would match.
               method = prefixMatcherObj.getClass().getMethod("matches", null);
               // invoke returns the boolean result boxed, so it is cast to Boolean and unboxed
               // into the prefix flag.
               prefixStatus = ((Boolean)method.invoke(prefixMatcherObj, null)).booleanValue();
           }

           // The local part is matched the same way after the prefix. It is not trimmed first, so
           // " abc" passes the blank check above and then fails here on its leading space.
           parameterTypes = new Class[1];
           parameterTypes[0] = CharSequence.class;
           arguments = new Object[1];
           // The argument array is rebuilt so that it holds the local part rather than the prefix
           // from the branch above.
           arguments[0] = localpart;

           // matcher is looked up again instead of reusing the Method from the prefix branch,
           // because that branch may not have run.
           method = ncNamePattern.getClass().getMethod("matcher", parameterTypes);
           // A new matcher is created for each part and each call. Calls share only the compiled
           // pattern, never a matcher.
           ncnameMatcherObj = method.invoke(ncNamePattern, arguments);

           method = ncnameMatcherObj.getClass().getMethod("matches", null);
           // A false result is not acted on until after the handlers, so a failure of the prefix
           // and a failure of the local part are both recorded before the checks below.
           ncnameStatus = ((Boolean)method.invoke(ncnameMatcherObj, null)).booleanValue();
       } catch (SecurityException e) {
           // Each reflective failure is logged under the same key and swallowed. Whichever flag
           // had not yet been assigned keeps its starting value of true.
           Logger.log(2, Messages
                   .getString("9388"));
       } catch (IllegalArgumentException e) {
           Logger.log(2, Messages
                   .getString("9388"));
       } catch (NoSuchMethodException e) {
           Logger.log(2, Messages
                   .getString("9388"));
       } catch (IllegalAccessException e) {
           Logger.log(2, Messages
                   .getString("9388"));
       } catch (InvocationTargetException e) {
           Logger.log(2, Messages
                   .getString("9388"));
       }
      // validate ncname part
       if (!ncnameStatus) {
           // A bad local part takes precedence. When both parts fail, only this exception, built
           // from message key 9379 and the local part, is thrown.
           throw new InvalidQNameException(Messages.getString("9379", localpart));
       }
       // validate prefix if present
       if (!prefixStatus) {
           // Reached only when the local part passed or went unchecked. The message is built from
           // key 9380 and the prefix value.
           throw new InvalidQNameException(Messages.getString("9380", prefix));
       }

    }
    

}
