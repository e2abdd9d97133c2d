/*
 * Streams a file-backed multipart body part. Null content type and charset default to
 * application/octet-stream and ISO-8859-1, and the transfer encoding is always binary. The
 * disposition header gains a quoted ASCII filename after the parent's header, and sendData copies
 * the PartSource's bytes in 4096-byte chunks.
 */
package com.android.gingerbread.backport;

import flipboard.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.util.EncodingUtils;

public class FilePart extends PartBase {
   private static final Log log = Log.getLogger("report issue");
   private static final byte[] filenameBytes = EncodingUtils.getAsciiBytes("; filename=");
   private PartSource source;

   public FilePart(String partName, PartSource partSource, String contentType, String charset) {
      super(partName, contentType == null?"application/octet-stream":contentType, charset == null?"ISO-8859-1":charset, "binary");
      this.source = partSource;
   }

   public FilePart(String partName, File file) throws FileNotFoundException {
      this(partName, new FilePartSource(file), (String)null, (String)null);
   }

   /**
    * The override declares no checked exception, so an IOException from writing is rethrown
    * unchecked through sneakyThrow.
    */
   @Override
   protected final void sendDispositionHeader(OutputStream out) {
      try {
         super.sendDispositionHeader(out);
         String filename = this.source.getFileName();
         // FilePartSource substitutes noname and never returns null, so file-backed parts always
         // get a filename.
         if(filename != null) {
            out.write(filenameBytes);
            out.write(QUOTE_BYTES);
            out.write(EncodingUtils.getAsciiBytes(filename));
            out.write(QUOTE_BYTES);
         }
      } catch (IOException ex) {
         throw FilePart.<RuntimeException>sneakyThrow(ex);
      }
   }

   @Override
   protected final void sendData(OutputStream out) throws IOException {
      // A zero length skips opening the stream, so a source with no file writes no data bytes.
      if(this.getLength() == 0L) {
         // No data to send.
      } else {
         byte[] tmp = new byte[4096];
         InputStream instream = this.source.openStream();

         try {
            int len;
            // read returns -1 only at end of stream, and the finally block closes the stream even
            // when a write throws.
            while((len = instream.read(tmp)) >= 0) {
               out.write(tmp, 0, len);
            }
         } finally {
            instream.close();
         }

      }
   }

   @Override
   protected final long getLength() {
      return this.source.getLength();
   }

   // Rethrows a checked exception from a method that declares none.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
