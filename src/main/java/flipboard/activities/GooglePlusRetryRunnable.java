/*
 * Asks the existing Google+ client to fetch its token again; LoginActivity runs this through
 * executeTask when request 7737 returns OK.
 */
package flipboard.activities;

class GooglePlusRetryRunnable implements Runnable {
    final LoginActivity activity;

    GooglePlusRetryRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.googlePlusClient.fetchToken();
    }
}
