/*
 * Metadata of a finished download (URL, times, length, type, encoding and image size), with its
 * bytes reached through the subclass's openStream. readBytes reads exactly contentLength bytes and
 * closes the stream itself.
 */
package flipboard.io;

import flipboard.util.Format;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public abstract class Download$Data {
    protected final String encoding;
    protected final long contentLength;
    protected final long expiresTime;
    protected final int height;
    protected final String contentType;
    protected final String url;
    protected final int width;
    protected final long modifiedTime;

    protected Download$Data(String url, long modifiedTime, long expireTime, long contentLength, String contentType, String encoding, int width, int height) {
        this.url = url;
        this.modifiedTime = modifiedTime;
        this.expiresTime = expireTime;
        this.contentLength = contentLength;
        // Empty type and encoding strings are stored as null; a null argument throws
        // NullPointerException on length().
        this.contentType = contentType.length() == 0 ? null : contentType;
        this.encoding = encoding.length() == 0 ? null : encoding;
        this.width = width;
        this.height = height;
    }

    public final long getContentLength() {
        return this.contentLength;
    }

    public final String getContentType() {
        return this.contentType;
    }

    public File getFile() {
        return null;
    }

    public abstract InputStream openStream() throws FileNotFoundException;

    /**
     * Fills an array of contentLength bytes by reading until it is full or the stream ends, and
     * returns null on a short read. For example, with length 10 and reads of 6 then -1, it returns
     * null. A length of 0 returns an empty array without reading. The stream is closed in all
     * cases.
     */
    public final byte[] readBytes() throws IOException {
        int readBytes = 0;
        InputStream openStream = openStream();

        try {
            int length = (int) this.contentLength;
            byte[] bytes = new byte[length];
            int offset = 0;
            while (offset < length) {
                readBytes = openStream.read(bytes, offset, length - offset);
                if (readBytes < 0) {
                    readBytes = offset;
                    break;
                } else {
                   offset += readBytes;
                }
                readBytes = offset;
            }

            if (readBytes != length) {
                return null;
            } else {
                return bytes;
            }
        } finally {
            openStream.close();
        }
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    @Override
    public String toString() {
        return Format.format("data[%s,clen=%,d,ctype=%s,%dx%d]", this.url, this.contentLength, this.contentType, this.width, this.height);
    }
}
