/*
 * Supplies a file's length, name and contents as a multipart part source; a null file acts as an
 * empty source named noname.
 */
package com.android.gingerbread.backport;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FilePartSource implements PartSource {
   private File file = null;
   private String fileName = null;

   /**
    * A non-null file must be a regular, readable file, otherwise FileNotFoundException is thrown,
    * while a null file is accepted.
    */
   public FilePartSource(File file) throws FileNotFoundException {
      this.file = file;
      if(file != null) {
         if(!file.isFile()) {
            throw new FileNotFoundException("File is not a normal file.");
         }

         if(!file.canRead()) {
            throw new FileNotFoundException("File is not readable.");
         }

         this.fileName = file.getName();
      }

   }

   @Override
   public final long getLength() {
      return this.file != null?this.file.length():0L;
   }

   @Override
   public final String getFileName() {
      return this.fileName == null?"noname":this.fileName;
   }

   @Override
   public final InputStream openStream() throws FileNotFoundException {
      // Each call opens a new stream that the caller must close.
      return this.file != null?new FileInputStream(this.file):new ByteArrayInputStream(new byte[0]);
   }
}
