/*
 * Parses JSON straight from a region of a byte array, keeping a one-byte lookahead in current
 * while pos points one past it, so the byte being examined sits at pos - 1 until the end, where
 * current becomes -1. readValue builds a whole tree of FLObject maps, ArrayLists, Integer, Long,
 * Double, Boolean and String values. The protected helpers (startObject, startArray, matchKey,
 * readKey, skipValue) let subclasses walk keys themselves and skip values they do not want.
 * setSource, called by the constructor, must run before any read and can be called again to reuse
 * the parser. String decoding may rewrite the source bytes in place.
 */
package flipboard.json;

import flipboard.util.JavaUtil;
import flipboard.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public abstract class JSONParserBase {
	private static final Integer ZERO_INTEGER = new Integer(0);

	/**
	 * Reads until the stream returns -1, in 4096-byte chunks, and returns everything collected as
	 * one array, which is empty for an empty stream.
	 */
	static byte[] readAll(InputStream in) throws IOException {
		byte[] buf = new byte[4096];
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for (;;) {
			int r = in.read(buf, 0, 4096);
			if (r < 0) break;
			bos.write(buf, 0, r);
		}
		return bos.toByteArray();
	}
	
	/**
	 * readEscapedString overwrites parts of this array with decoded text, so the caller's bytes
	 * may change.
	 */
	protected byte[] buffer;
	protected int start;
	protected int limit;
	/**
	 * While reading, the byte held in current is at pos - 1.
	 */
	protected int pos;
	/**
	 * Holds 0 to 255 for a byte, or -1 once the region is used up.
	 */
	protected int current;
	
	/**
	 * Once current is -1, another call throws EOFException unchecked. The mask keeps high bytes
	 * positive: 0xC3 becomes 195, not -61.
	 */
	protected final int next() {
		if (current == -1) throw sneakyThrow(new EOFException());
		current = pos < limit ? (buffer[pos++] & 0xff) : -1;
		return current;
	}
	
	public final boolean readBoolean() throws IOException {
		switch (current) {
		case 't': expectLiteral("true"); return true;
		case 'f': expectLiteral("false"); return false;
		default: return (int)readLong() != 0;
		}
	}
	
	public final int readInt() {
		return (int)readLong();
	}
	
	/**
	 * Folds digits into v and sets the sign on any '-', stopping at the first other byte, which
	 * stays in current: "-42," returns -42 with current on ','.
	 */
	public final long readLong() {
		long v = 0;
		boolean neg = false;
		for (;;) {
			switch (current) {
			case '-': neg = true; break;
			case '0': case '1': case '2': case '3': case '4': case '5': case '6': case '7': case '8': case '9':
				v = v * 10 + (current - '0'); break;
			default:
				return neg ? -v : v;
			}
			next();
		}
	}

	public final float readFloat() {
		return (float)readDouble();
	}
	
	public final double readDouble() {
		// The number's first byte is at pos - 1. On exit the terminator is at pos - 1 and is
		// excluded: "1.5e3," yields 1500.0.
		int start = pos - 1;
		for (;;) switch (current) {
		case '-': case '+': case '.': case 'E': case 'e': case '0': case '1': case '2': case '3': case '4': case '5': case '6': case '7': case '8': case '9':
			next();
			break;
		default:
			return Double.valueOf(new String(buffer, start, pos - 1 - start));
		}
	}
	
	public String readString() throws IOException{
		if (current == 'n') {
			expectLiteral("null");
			return null;
		} else {
			if (current != '"') {
				fail();
			}
			// skip the "
			next();
			// After the quote is skipped, pos - 1 is the first content byte.
			return readStringFrom(pos - 1);
		}
	}

	protected final String readStringFrom(int start) throws IOException {
		while (current != '"') {
			// High-bit bytes and backslashes need decoding, so the scan hands over from the same
			// start. End of input also lands here, because -1 has bit 0x80 set, and
			// readEscapedString reports it.
			if ((current & 0x80) != 0 || current == '\\') return readEscapedString(start);
			next();
		}
		next();
		// After next() passes the closing quote, that quote is at pos - 2. For "ab" with a at
		// index 1, pos ends at 5 and the length is 2.
		return new String(buffer, start, pos - start - 2, "ascii");
	}

	private int readUnicodeEscape() {
		int result = 0;
		for (int i = 0; i < 4; i++) {
			switch (next()) {
			case '0': case '1': case '2': case '3': case '4': case '5': case '6': case '7': case '8': case '9':
				result = (result << 4) + (current - '0');
				break;
			case 'a': case 'b': case 'c': case 'd': case 'e': case 'f':
				result = (result << 4) + 10 + (current - 'a');
				break;
			case 'A': case 'B': case 'C': case 'D': case 'E': case 'F':
				result = (result << 4) + 10 + (current - 'A');
				break;
			}
		}
		next();
		return result;
	}
	private static int surrogateOffset = 0x10000 - (0xd800 << 10) - 0xdc00;
	// decodes escapes and validates UTF-8 in place, the decoded bytes never outgrow the source
	private String readEscapedString(int start) throws IOException {
		// Writes trail the read cursor. An escape of 2 or 6 source bytes yields at most 3 bytes,
		// and a 12-byte surrogate pair yields 4, so no unread byte is overwritten.
		int stringPos = pos - 1;
		for (;;) {
			switch (current) {
			case '\\':
				switch (next()) {
				case 'n':
					// Short escapes replace current and use the common write below. Any other
					// escaped byte, such as a quote or backslash, is written as itself.
					current = '\n'; break;
				case 'r':
					current = '\r'; break;
				case 't':
					current = '\t'; break;
				case 'f':
					current = '\f'; break;
				case 'b':
					current = '\b'; break;
				case 'u': {
					int char32 = readUnicodeEscape();
					// Encodes as one to four UTF-8 bytes; 0xE9 becomes 0xC3 0xA9.
					if (char32 < 0x80) {
						buffer[stringPos++] = (byte)char32;
					} else if (char32 < 0x800) {
						buffer[stringPos] = (byte)((char32 >> 6) + 0xC0);
						buffer[stringPos+1] = (byte)((char32 & 0x3F) + 0x80);
						stringPos += 2;
					} else {
						if (char32 >= 0xd800 && char32 <= 0xdbff) {
			                if (current != '\\') char32 = '\uFFFD';
			                else {
			                	next(); // skip escape
			                	if (current != 'u') char32 = '\uFFFD';
			                	else {
			                		int secondHalf = readUnicodeEscape();
									if (secondHalf < 0xdc00 || secondHalf > 0xdfff) {
										char32 = '\uFFFD';
									} else {
									   char32 = secondHalf + (char32 << 10) + surrogateOffset;
									}
			                	}
			                }
			               if (!JavaUtil.isValidCodePoint(char32)) {
			                     char32 = '\uFFFD';
			                }
						}
						if (char32 < 0x10000) {
							buffer[stringPos] = (byte)((char32 >> 12) + 0xE0);
							buffer[stringPos+1] = (byte)(((char32 >> 6) & 0x3F) + 0x80);
							buffer[stringPos+2] = (byte)((char32 & 0x3F) + 0x80);
							stringPos += 3;
						} else {
							buffer[stringPos] = (byte)((char32 >> 18) + 0xF0);
							buffer[stringPos+1] = (byte)(((char32 >> 12) & 0x3F) + 0x80);
							buffer[stringPos+2] = (byte)(((char32 >> 6) & 0x3F) + 0x80);
							buffer[stringPos+3] = (byte)((char32 & 0x3F) + 0x80);
							stringPos += 4;
						}						
					}
					// readUnicodeEscape has already advanced, so the common write and next() are
					// skipped.
					continue;
				}		
				}
				break;
			case -1:
				throw new IOException("invalid JSON, unexpected EOF in string");
			case '"': {
				next();
				// current is left on the byte after the closing quote.
				return new String(buffer, start, stringPos - start, "UTF-8");
			}
			default:
				// The high nibble sorts bytes: ASCII passes, a stray continuation byte becomes
				// '?', and lead bytes are checked with their continuations.
				switch (current & 0xF0) {
				case 0x00: case 0x10: case 0x20: case 0x30: case 0x40: case 0x50: case 0x60: case 0x70:
					break;
				case 0x80: case 0x90: case 0xA0: case 0xB0:
					// "This is not a leading byte in a valid sequence."
					current = '?';
					break;
				case 0xc0: case 0xd0: {
					int char32 = current;
					// The lead is written here and its continuation by the common write. If the
					// second byte is not a continuation, both bytes become a single '?'.
					if ((next() & 0xC0) != 0x80) {
						current = '?';
					} else {
						buffer[stringPos] = (byte)char32;
						stringPos++;
					}
					break;
				}
				case 0xe0: {
					int char32 = current;
					int second = next();
					int third = next();
					// Rebuilds the code point from each byte's low bits for
					// JavaUtil.isValidCodePoint. Two bytes are written here and the third by the
					// common write.
					if ((second & 0xC0) == 0x80 && (third & 0xC0) == 0x80
							&& JavaUtil.isValidCodePoint((third & 0x3F) + ((char32 << 12) & 0xFFFF) + ((second << 6) & 0xFFF))) {
						buffer[stringPos] = (byte)char32;
						buffer[stringPos+1] = (byte)second;
						stringPos += 2;
					} else {
						// U+FFFD, its last byte is written below
						buffer[stringPos] = (byte)0xEF;
						buffer[stringPos+1] = (byte)0xBF;
						stringPos += 2;
						current = 0xBD;
					}
					break;
				}
				case 0xf0: {
					int char32 = current;
					int second = next();
					int third = next();
					int fourth = next();
					// Leads 0xF8 and above fail the mask. A rejected four-byte sequence shrinks to
					// the three-byte replacement.
					if ((char32 & 0xF8) == 0xF0 && (second & 0xC0) == 0x80 && (third & 0xC0) == 0x80 && (fourth & 0xC0) == 0x80
							&& JavaUtil.isValidCodePoint((fourth & 0x3F) + ((char32 << 18) & 0x1FFFFF) + ((second << 12) & 0x3FFFF) + ((third << 6) & 0xFFF))) {
						buffer[stringPos] = (byte)char32;
						buffer[stringPos+1] = (byte)second;
						buffer[stringPos+2] = (byte)third;
						stringPos += 3;
					} else {
						// U+FFFD, its last byte is written below
						buffer[stringPos] = (byte)0xEF;
						buffer[stringPos+1] = (byte)0xBF;
						stringPos += 2;
						current = 0xBD;
					}
					break;
				}
				default:
					current = '?';
					break;
				}
				break;
			}
			// Common write for every branch that breaks out, then advance.
			buffer[stringPos] = (byte)current;
			stringPos++;
			next();
		}
	}

	/**
	 * Stops with current on the ',', '}' or ']' that ends the value at depth zero, without
	 * consuming it. In strings a backslash skips the next byte, so an escaped quote does not
	 * toggle inString. In {"a":[1,2]}, the brace returns nesting to zero and the following ','
	 * stops the scan.
	 */
	private void skipValue() {
		boolean inString = false;
		int nesting = 0;
		for(;;) {
			switch (current) {
			case '"': inString = !inString; break;
			case '}': case ']':
				if (!inString) {
					if (nesting == 0) return;
					nesting--;
				}
				break;
			case '{': case '[': if (!inString) nesting++; break;
			case '\\': if (inString) next(); break;
			case ',':
				if (nesting == 0 && !inString) return;
			}
			next();
		}
	}
	
	public final FLObject readObject() throws IOException {
		// Throws ClassCastException when the top-level value is not an object, while a JSON null
		// gives null.
		return (FLObject)readValue();
	}
	
	public final Object readValue() {
		try {
			Object result = null;
			for (;;)
			switch (current) {
			case '-': case '0': case '1': case '2': case '3': case '4': case '5': case '6': case '7': case '8': case '9': case '+': {
				long longVal = 0;
				boolean isDouble = false;
				boolean isNegated = false;
				if (current == '-' || current == '+')
					longVal = 0;
				else
					longVal = current - '0';
				isNegated = current == '-';
				int numberStart = pos - 1;
				parse_number:
				for (;;) switch (next()) {
				case '-': case '+': case '.': case 'e': case 'E':
					isDouble = true; continue;
				case '0': case '1': case '2': case '3': case '4': case '5': case '6': case '7': case '8': case '9':
					longVal = (current - '0') + longVal * 10;
					continue;
				default:
					break parse_number;
				}
				int numberLength = pos - 1 - numberStart;
				if (isDouble) {
					result = Double.valueOf(new String(buffer, numberStart, numberLength, "ASCII"));
				} else {
					final long value = isNegated ? -longVal : longVal;
					// Ten or more bytes, sign included, give a Long: 123456789 is an Integer but
					// -123456789 a Long. Zero reuses ZERO_INTEGER.
					if (numberLength >= 10) result = Long.valueOf(value);
					else
						result = value == 0 ? ZERO_INTEGER : Integer.valueOf((int) value);
				}
				return result;
			}
			case 'n': expectLiteral("null"); return null;
			case 't': expectLiteral("true"); return Boolean.TRUE;
			case 'f': expectLiteral("false"); return Boolean.FALSE;
			case '{': {
				next();
				FLObject object = new FLObject();
				for(;;) {
					switch (current) {
					case -1: throw new IOException("invalid JSON, unexpected EOF in string");
					// Commas and whitespace are skipped anywhere, so separators are not checked
					// strictly.
					case ' ': case '\t': case '\r': case '\n': case '\f': case ',':
						next();
						continue;
					case '}':
						next();
						return object;
					case '"':
						result = readString();
						break;
					case ':':
						next();
						// put, not putByPath, keeps a dotted key literal. A repeated key replaces
						// the earlier value.
						object.put((String)result, readValue());
						continue;
					default:
						throw new IOException("invalid JSON");
					}
				}
			}
			case '[': {
				next();
				ArrayList<Object> list = new ArrayList<Object>();
				for(;;) {
					switch (current) {
					case -1: throw new IOException("invalid JSON, unexpected EOF in array");
					case ' ': case '\t': case '\r': case '\n': case '\f': case ',':
						next();
						continue;
					case ']':
						next();
						return list;
					}
					list.add(readValue());
				}
			}
			case '"': {
				result = readString();
				return result;
			}
			case ' ': case '\t': case '\r': case '\n': case '\f':
				next();
				break;
			case -1:
				throw new IOException("invalid JSON, unexpected EOF");
			default:
				throw new IOException("invalid JSON, near '" + (char)current + "' (" + current + ")");
			}
		} catch (IOException e) {
			// Rethrows the IOException unwrapped but unchecked, so readValue declares nothing.
			throw sneakyThrow(e);
		}
	}

	public static boolean logDuplicates = true;
	static Map<String, String> stringCache = new HashMap<String, String>();
	static HashSet<String> seenStrings = new HashSet<String>();
	
	@SuppressWarnings("unchecked")
	protected final List<String> readList() {
		return (List<String>)readValue();
	}
	
	// the first character of the literal has already been matched
	final void expectLiteral(String value) throws IOException {
		// Checks the remaining characters, then moves past the last one.
		for (int i = 1; i < value.length(); i++)
			if (next() != value.charAt(i)) fail();
		next();
	}
	
	/**
	 * The caller has matched value up to index. On a mismatch, or a longer key, readKey consumes
	 * the key and skips its value, returning false. A full match returns true with current on the
	 * value.
	 */
	protected final boolean matchKey(String key, String value, int index) throws IOException {
		for (int len = value.length(); index < len; index++) 
			if (next() != value.charAt(index)) { readKey(key, value.substring(0, index)); return false; }
		next();
		// The quote right after the last character proves the key equals value, not a longer key
		// sharing its prefix.
		if (current != '"') { readKey(key, value); return false; } 
		return readStringBody();
	}
	
	/**
	 * No closing quote is required, and current stays on the last matched byte.
	 */
	protected final boolean matchLiteral(String key, String value, int index) {
		for (int len = value.length(); index < len; index++) 
			if (next() != value.charAt(index)) { readKey(key, value.substring(0, index)); return false; }
		return true;
	}
	
	protected final boolean readStringBody() throws IOException {
		if (current != '"') fail();
		return skipToValue();
	}
	
	// skips the closing quote, whitespace and colons up to the value
	protected final boolean skipToValue() {
		// Always returns true, with current on the value's first byte.
		for (;;)
		switch (next()) {
		case '\t': case ' ': case '\r': case '\n': case ':': continue;
		default: return true;
		}
	}
	
	/**
	 * Joins the matched prefix with the remaining key bytes, each cast to a char.
	 */
	protected final void readKey(String key, String s) {
		StringBuilder b = new StringBuilder();
		b.append(s);
		while (current != '"') {
			b.append((char)current);
			next();
		}
		s = b.toString();
		// seenStrings is static, so it is locked against other parsers.
		if (logDuplicates) synchronized(seenStrings) {
			if (!seenStrings.contains(s)) {
				// the message arguments are built, but nothing is logged
				Log log = Log.mainLog;
				Object[] logArgs = {key, s, nearbyText()};
			}
			seenStrings.add(s);
		}
		// Skips separators after the key; skipValue then leaves current on the ',' or brace after
		// the value.
		for (;;)
		switch (next()) {
		case '\t': case ' ': case '\r': case '\n': case ':': continue;
		default:
			skipValue();
			return;
		}
	}
	
	/**
	 * Returns false after a null literal, or true after consuming '{'; any other non-whitespace
	 * byte fails.
	 */
	protected final boolean startObject() throws IOException {
		for (;;)
		switch (current) {
		case '\t': case ' ': case '\r': case '\n': next(); break;
		case 'n':
			expectLiteral("null");
			return false;
		case '{': next(); return true;
		default: fail();
		}
	}
	
	/**
	 * Starts an object and returns true if present. Otherwise returns false.
	 */
	protected final boolean startObjectOrNull() throws IOException {
		for (;;)
		switch (current) {
		case '\t': case ' ': case '\r': case '\n': next(); break;
		case 'n':
			expectLiteral("null");
			return false;
		case '{': next(); return true;
		default: fail();
		}
	}
	
	/**
	 * Moves past the whitespace and ':' between a key already read and its value.
	 */
	protected final void skipSeparators() {
		while (current == ' ' || current == '\t' || current == '\r' || current == '\n' || current == ':') {
			next();
		}
	}

	protected final boolean startArray() throws IOException {
		for (;;)
		switch (current) {
		case '\t': case ' ': case '\r': case '\n': next(); break;
		case 'n':
			expectLiteral("null");
			return false;
		case '[': next(); return true;
		default: fail();
		}
	}
	
	private String nearbyText() {
		// Shows up to 20 bytes before pos and 30 after, '^' at pos: pos 100 in a 110-byte buffer
		// from 0 gives "..." + bytes 80–99 + '^' + bytes 100–109 + "...".
		int before = Math.max(start, pos - 20);
		String beforeStr = before > 0 ? "..." : "";
		int after = Math.min(pos + 30, limit);
		String afterStr = after > pos ? "..." : "";
		return beforeStr + new String(buffer, before, pos - before) + '^' + new String(buffer, pos, after - pos) + afterStr;
	}
	
	protected final void fail() throws IOException {
		throw new IOException("invalid input near: " + nearbyText());
	}


	protected JSONParserBase(byte[] buf, int start, int len) {
		setSource(buf, start, len);
	}

	public final void setSource(byte[] buf, int start, int len) {
		this.buffer = buf;
		this.start = start;
		this.limit = start + len;
		this.pos = start;
		// Resetting current lets next() run after an earlier source ended at -1. An empty region
		// sets current to -1 at once.
		this.current = 0;
		current = next();
	}

	// throws a checked exception from methods that do not declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The erased cast throws the checked exception without wrapping. The RuntimeException
		// return type lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
