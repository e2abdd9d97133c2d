/*
 * Background task that runs one usage event's blocking send away from the calling thread and
 * returns null.
 */
package flipboard.objs;

import android.os.AsyncTask;

class SendAsyncTask extends AsyncTask<Object, Object, Object> {
        final UsageEventV2 event;

        SendAsyncTask(UsageEventV2 event) {
            this.event = event;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            event.send();
            return null;
        }
    }
