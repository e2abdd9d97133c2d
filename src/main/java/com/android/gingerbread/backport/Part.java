/*
 * Writes a multipart/form-data body to a stream. sendParts calls send on each part, and send
 * writes that part in a fixed order of steps, after which sendParts writes the closing boundary.
 * Subclasses supply the header values, the data and its length. sendDispositionHeader leaves its
 * line open, and every later header line starts with its own CRLF. That is why a null value can
 * drop a whole line, and why sendEndOfHeader must close the last line before it adds the blank
 * one.
 */
package com.android.gingerbread.backport;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.util.EncodingUtils;

/**
 * One part of a multipart/form-data body. A part is written as
 * <pre>
 * --BOUNDARY CRLF
 * Content-Disposition: form-data; name="NAME" CRLF
 * Content-Type: TYPE; charset=CHARSET CRLF
 * Content-Transfer-Encoding: ENCODING CRLF
 * CRLF
 * DATA CRLF
 * </pre>
 * with the header lines whose value is null left out; sendParts ends the body with
 * --BOUNDARY-- CRLF.
 */
public abstract class Part {
   /**
    * Every part and the closing line share this one fixed boundary. Part data that contains this
    * sequence would end the part early for a reader.
    */
   public static final String BOUNDARY = "----------------314159265358979323846";
   /**
    * The markers are encoded to ASCII once, in the static initializer, because all multipart
    * framing is ASCII text.
    */
   protected static final byte[] BOUNDARY_BYTES = EncodingUtils.getAsciiBytes(BOUNDARY);
   protected static final byte[] CRLF_BYTES = EncodingUtils.getAsciiBytes("\r\n");
   protected static final byte[] QUOTE_BYTES = EncodingUtils.getAsciiBytes("\"");
   protected static final byte[] EXTRA_BYTES = EncodingUtils.getAsciiBytes("--");
   protected static final byte[] CONTENT_DISPOSITION_BYTES = EncodingUtils.getAsciiBytes("Content-Disposition: form-data; name=");
   protected static final byte[] CONTENT_TYPE_BYTES = EncodingUtils.getAsciiBytes("Content-Type: ");
   protected static final byte[] CHARSET_BYTES = EncodingUtils.getAsciiBytes("; charset=");
   protected static final byte[] CONTENT_TRANSFER_ENCODING_BYTES = EncodingUtils.getAsciiBytes("Content-Transfer-Encoding: ");

   public abstract String getName();

   public abstract String getContentType();

   public abstract String getCharset();

   public abstract String getTransferEncoding();

   /** Writes the part's content. */
   protected abstract void sendData(OutputStream out) throws IOException;

   /** The number of bytes sendData writes. */
   protected abstract long getLength();

   /**
    * Writes "--" then BOUNDARY then CRLF. This is the delimiter line that opens every part.
    */
   protected void sendStart(OutputStream out) throws IOException {
      out.write(EXTRA_BYTES);
      out.write(BOUNDARY_BYTES);
      out.write(CRLF_BYTES);
   }

   /**
    * Writes the Content-Disposition line without its CRLF, so that subclasses can append to it.
    * Declares no checked exception; a failed write is rethrown unchecked.
    */
   protected void sendDispositionHeader(OutputStream out) {
      try {
         out.write(CONTENT_DISPOSITION_BYTES);
         out.write(QUOTE_BYTES);
         // The name goes between the quotes as it is, with no escaping, so a name that contains a
         // quote would end the quoted value early.
         out.write(EncodingUtils.getAsciiBytes(getName()));
         out.write(QUOTE_BYTES);
      } catch (IOException ex) {
         // sneakyThrow raises the original IOException itself, unwrapped. The throw keyword only
         // marks that control cannot continue past this line.
         throw Part.<RuntimeException>sneakyThrow(ex);
      }
   }

   protected void sendContentTypeHeader(OutputStream out) throws IOException {
      String contentType = getContentType();
      // Without a content type, the charset is skipped even when getCharset returns one. With
      // "text/plain" and "UTF-8", the line reads: Content-Type: text/plain; charset=UTF-8.
      if (contentType != null) {
         // This CRLF closes the previous header line, which sendDispositionHeader or an earlier
         // header left open.
         out.write(CRLF_BYTES);
         out.write(CONTENT_TYPE_BYTES);
         out.write(EncodingUtils.getAsciiBytes(contentType));
         String charset = getCharset();
         if (charset != null) {
            out.write(CHARSET_BYTES);
            out.write(EncodingUtils.getAsciiBytes(charset));
         }
      }
   }

   protected void sendTransferEncodingHeader(OutputStream out) throws IOException {
      String transferEncoding = getTransferEncoding();
      if (transferEncoding != null) {
         // As with the content type, the CRLF comes first, so a null encoding adds neither a line
         // break nor a header.
         out.write(CRLF_BYTES);
         out.write(CONTENT_TRANSFER_ENCODING_BYTES);
         out.write(EncodingUtils.getAsciiBytes(transferEncoding));
      }
   }

   protected void sendEndOfHeader(OutputStream out) throws IOException {
      // The first CRLF ends whichever header line was written last. The second CRLF is the blank
      // line that separates the headers from the data.
      out.write(CRLF_BYTES);
      out.write(CRLF_BYTES);
   }

   protected void sendEnd(OutputStream out) throws IOException {
      // Ends the data. The next part's boundary line, or the closing boundary, follows right
      // after.
      out.write(CRLF_BYTES);
   }

   /** Writes the whole part: boundary, headers, data and closing line break. */
   public void send(OutputStream out) throws IOException {
      // The order matters: each header method opens its own line, so calling sendEndOfHeader any
      // earlier would push the remaining headers into the data.
      sendStart(out);
      sendDispositionHeader(out);
      sendContentTypeHeader(out);
      sendTransferEncodingHeader(out);
      sendEndOfHeader(out);
      sendData(out);
      sendEnd(out);
   }

   /** Writes the parts one after another, then the closing boundary. */
   public static void sendParts(OutputStream out, Part[] parts) throws IOException {
      // An empty array writes only the closing boundary.
      for (Part part : parts) {
         part.send(out);
      }
      // Writes --BOUNDARY-- and a CRLF, the delimiter that closes the whole body.
      out.write(EXTRA_BYTES);
      out.write(BOUNDARY_BYTES);
      out.write(EXTRA_BYTES);
      out.write(CRLF_BYTES);
   }

   // Rethrows a checked exception from a method that declares none.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call site, so this unchecked cast lets a checked
      // exception pass through a method that declares none.
      throw (T) thrown;
   }
}
