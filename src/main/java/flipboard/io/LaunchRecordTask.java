package flipboard.io;

import java.util.TimerTask;

/** Timed action for recording a launch. */
public class LaunchRecordTask extends TimerTask {
	final UsageManager manager;
	public LaunchRecordTask(UsageManager manager) {
		this.manager = manager;
	}
	@Override
	public void run() {
		// Each run counts as another launch and gives a new launchId.
		manager.recordLaunch();
	}
}
