/*
 * Encodes chars and code points as UTF-8 straight onto a wrapped OutputStream, with no buffering
 * of its own. Each char-based entry point ends in writeChars, which pairs surrogates and hands
 * each code point to write(int), where the code point's range picks one to four bytes. writeBytes
 * bypasses encoding for bytes already in UTF-8, and flush and close pass through to the stream.
 */
package flipboard.io;

import flipboard.util.Format;
import flipboard.util.JavaUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.CharBuffer;

public class UTF8StreamWriter extends Writer {
    public final OutputStream out;

    public UTF8StreamWriter(OutputStream out) {
        this.out = out;
    }

    @Override
    public Writer append(char c) throws IOException {
        write(c);
        return this;
    }

    @Override
    public Writer append(CharSequence charSequence) throws IOException {
        return append(charSequence, 0, charSequence.length());
    }

    @Override
    public Writer append(CharSequence charSequence, int start, int end) throws IOException {
        // Writer hands over an end index but writeChars wants a count, so start 2 and end 5 become
        // three chars from index 2.
        writeChars(charSequence, start, end - start);
        return this;
    }


    public final void writeBytes(byte[] bytes) throws IOException {
        writeBytes(bytes, 0, bytes.length);
    }

    /**
     * Bytes go out unchanged, so the caller must supply them already UTF-8 encoded.
     */
    public final void writeBytes(byte[] bytes, int offset, int length) throws IOException {
        out.write(bytes, offset, length);
    }

    @Override
    public void write(char[] c) throws IOException {
        write(c, 0, c.length);
    }

    @Override
    public void write(char[] c, int offset, int length) throws IOException {
        // The buffer wraps the whole array from index zero, so offset still indexes the array
        // itself.
        writeChars(CharBuffer.wrap(c), offset, length);
    }

    @Override
    public void write(String s) throws IOException {
        write(s, 0, s.length());
    }

    @Override
    public void write(String s, int offset, int length) throws IOException {
        writeChars(s, offset, length);
    }

    /**
     * A surrogate pair is combined into one code point above 0xFFFF before encoding; any other
     * char is encoded on its own.
     */
    private void writeChars(CharSequence s, int offset, int length) throws IOException {
        while (--length >= 0) {
            char ch = s.charAt(offset++);
            // length was decremented before this char was read, so length > 0 means the low half
            // still lies inside the range; for 'a' followed by 0xD83D 0xDE00, the pair becomes the
            // single code point 0x1F600.
            if (Character.isHighSurrogate(ch) && length > 0 && Character.isLowSurrogate(s.charAt(offset))) {
                write(Character.toCodePoint(ch, s.charAt(offset++)));
                length--;
            } else
                write(ch);
        }
    }

    @Override
    public void write(int c) throws IOException {
        // Example: 0xE9 is below 0x800, so it becomes 0xC3 (3 + 0xC0) and then 0xA9 (0x29 + 0x80).
        if (c < 128)
            out.write((byte) c);
        else if (c < 0x800) {
            out.write((byte) ((c >> 6) + 0xC0));
            out.write((byte) ((c & 0x3F) + 0x80));
        } else {
            if (!JavaUtil.isValidCodePoint(c))
                c = 0xFFFD;
            if (c < 0x10000) {
                out.write((byte) ((c >> 12) + 0xE0));
                out.write((byte) ((c >> 6 & 0x3F) + 0x80));
                out.write((byte) ((c & 0x3F) + 0x80));
            } else {
                // 0x1F600 yields F0 9F 98 80: the top bits tagged with 0xF0, then three six-bit
                // groups each tagged with 0x80.
                out.write((byte) ((c >> 18) + 0xF0));
                out.write((byte) ((c >> 12 & 0x3F) + 0x80));
                out.write((byte) ((c >> 6 & 0x3F) + 0x80));
                out.write((byte) ((c & 0x3F) + 0x80));
            }
        }
    }

    public final void writeFormatted(String format, Object... args) throws IOException {
        write(Format.format(format, args));
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
