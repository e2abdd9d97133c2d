/*
 * Pairs one cached download's metadata with the cache file that holds its bytes, so callers can
 * get the file itself or read it as a stream.
 */
package flipboard.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/** Download data stored in a file of the cache directory. */
final class DownloadManager$FileData extends Download$Data {

	final DownloadManager manager;
	final File file;

	DownloadManager$FileData( DownloadManager manager, String url, long downloaded, long expires, long contentLength, String contentType, String charset, int width, int height, File file)
	{
		super(url, downloaded, expires, contentLength, contentType, charset, width, height);
		this.manager = manager;
		this.file = file;
	}

	@Override
	public final File getFile()
	{
		return file;
	}

	@Override
	public final InputStream openStream() throws FileNotFoundException
	{
		// Each call opens a new stream, which the caller must close; it throws
		// FileNotFoundException once the file no longer exists.
		return new FileInputStream(file);
	}
}
