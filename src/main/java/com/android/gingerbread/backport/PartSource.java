/*
 * Abstracts a part's byte source: its length, file name and a fresh input stream.
 */
package com.android.gingerbread.backport;

import java.io.FileNotFoundException;
import java.io.InputStream;

public interface PartSource {
   long getLength();

   String getFileName();

   InputStream openStream() throws FileNotFoundException;
}
