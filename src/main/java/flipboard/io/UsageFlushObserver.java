package flipboard.io;

import flipboard.util.Observer;

/** Rolls the current usage file and requests an upload of pending files. */
public class UsageFlushObserver implements Observer {

	final UsageManager manager;
	
	public UsageFlushObserver(UsageManager manager) {
		this.manager = manager;
	}
	
	@Override
	public final void onUpdate(Object arg1, Object arg2, Object arg3) {
		// Rolls first so events in the current file are included in the upload.
		manager.uploader.rollCurrentFile();
		// Not forced, so pause and network limits still apply.
		manager.uploader.requestFlush(false);
	}

}
