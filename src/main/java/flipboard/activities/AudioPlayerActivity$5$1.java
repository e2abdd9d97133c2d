/*
 * Main-thread task that paints one progress tick from whole-second values: remaining time with a
 * minus prefix, elapsed time, and the seek-bar percentage.
 */
package flipboard.activities;

import flipboard.util.Format;

class AudioPlayerActivity$5$1 implements Runnable {
    final AudioPlayerActivity$5 owner;
    final long duration;
    final long curr;

    AudioPlayerActivity$5$1(AudioPlayerActivity$5 owner, long duration, long curr) {
        this.owner = owner;
        this.duration = duration;
        this.curr = curr;
    }

    @Override
    public void run() {
        long remaining = this.duration - this.curr;
        // Position can pass duration. For example, duration 0 and position 3000 give -3000, which
        // is clamped to 0 and shown as -0:00.
        if (remaining <= 0) {
            remaining = 0;
        }
        owner.activity.remainingTimeView.setText(Format.format("-%s", AudioPlayerActivity$AudioPlayerUtility.formatTime(remaining)));
        owner.activity.elapsedTimeView.setText(AudioPlayerActivity$AudioPlayerUtility.formatTime(this.curr));
        owner.activity.seekBar.setProgress(AudioPlayerActivity$AudioPlayerUtility.toPercent(this.curr, this.duration));
    }
}
