/*
 * Holds the four header values shared by every part, set once in the constructor and returned by
 * final getters.
 */
package com.android.gingerbread.backport;

public abstract class PartBase extends Part {
   private String name;
   private String contentType;
   private String charset;
   private String transferEncoding;

   /**
    * Only the name is checked; a null content type, charset or transfer encoding is stored as
    * given, so subclasses supply their own defaults.
    */
   public PartBase(String name, String contentType, String charset, String transferEncoding) {
      if(name == null) {
         throw new IllegalArgumentException("Name must not be null");
      } else {
         this.name = name;
         this.contentType = contentType;
         this.charset = charset;
         this.transferEncoding = transferEncoding;
      }
   }

   @Override
   public final String getName() {
      return this.name;
   }

   @Override
   public final String getContentType() {
      return this.contentType;
   }

   @Override
   public final String getCharset() {
      return this.charset;
   }

   @Override
   public final String getTransferEncoding() {
      return this.transferEncoding;
   }
}
