/*
 * Timer task that bumps the stored launch counters and refreshes dateStamp through recordLaunch on
 * each run.
 */
package flipboard.usage;

import java.util.TimerTask;

/**
 * Records a launch each time it runs.
 */
public class UsageManagerV2$2 extends TimerTask {
	final UsageManagerV2 manager;

	public UsageManagerV2$2(UsageManagerV2 manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		this.manager.recordLaunch();
	}
}
