/*
 * A timer task that builds the service's foreground notification and updates the remote control
 * client for the current song. It runs only when the service is not marked persistent. It loads a
 * thumbnail or a fallback drawable, then reads the player state under the service lock to decide
 * whether the song counts as playing. That decision chooses which three service actions the
 * notification shows. Last, it registers the remote control client if none exists yet and pushes
 * the playback state and metadata to it.
 */
package flipboard.service.audio;

import flipboard.activities.AudioPlayerActivity;
import flipboard.app.R;
import flipboard.io.BitmapManager$Handle;
import flipboard.service.FlipboardManager;
import flipboard.util.Format;
import flipboard.util.NotificationHelper$NotificationThumb;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.support.v4.app.NotificationCompat;

import java.util.TimerTask;

class MediaPlayerService$5 extends TimerTask {
    final MediaPlayerService service;
    /**
     * Set only in the constructor, to false.
     */
    final boolean showTitle;

    MediaPlayerService$5(MediaPlayerService service) {
        super();
        this.service = service;
        showTitle = false;
    }

    @Override
    public void run() {
        if (!service.persistent) {
            // The log shows whether the app manager is active, or null when no manager instance
            // exists.
            MediaPlayerService.log.debug("Showing player notification (%s)",
                    FlipboardManager.instance != null ? Boolean.valueOf(FlipboardManager.instance.isActive()) : null);
            // The app targets Android 12 and later, where every PendingIntent must say whether it is
            // mutable; none of these are.
            PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, new Intent(service.getApplicationContext(), AudioPlayerActivity.class), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(service.getApplicationContext());

            // With artist "A" and title "T", the title becomes "A - T". With no artist it is just
            // the song title. It is used for the ticker and the expanded text.
            String title = service.song.artist != null ? service.song.artist + " - " + service.song.title : service.song.title;
            NotificationHelper$NotificationThumb notificationThumb = new NotificationHelper$NotificationThumb(service.song.imageUrl);
            Bitmap bitmap;
            // If waitForDownload(3000) returns false, or no handle can be loaded, the same
            // drawable resource is decoded instead. The code therefore always has a bitmap for the
            // large icon and the artwork.
            if (notificationThumb.waitForDownload(3000)) {
                BitmapManager$Handle handle = notificationThumb.loadHandle();
                if (handle != null) {
                    bitmap = handle.getBitmap(200, 200, false);
                } else {
                    bitmap = BitmapFactory.decodeResource(service.getResources(), 2130837615);
                }
            } else {
                bitmap = BitmapFactory.decodeResource(service.getResources(), 2130837615);
            }

            // The song's title and artist are the notification's title and text; the thumbnail is
            // its large icon, the app's logo its small one.
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.drawable.flipboard_logo);
            builder.setLargeIcon(bitmap);
            builder.setWhen(System.currentTimeMillis());
            builder.setContentTitle(service.song.title != null ? service.song.title : "");
            builder.setContentText(service.song.artist != null ? service.song.artist : "");
            if (showTitle) {
                builder.setTicker(title);
            }
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
            // The expanded text is the title alone. When the description is non-empty it becomes
            // the title, a blank line and then the description, for example "A - T\n\nAbout T".
            bigTextStyle.bigText(service.song.description != null && service.song.description.length() > 0 ? Format.format("%s\n\n%s", title, service.song.description) : title);

            boolean isSongPlaying = false;
            // The player fields are read under the service lock. If the player is gone, the task
            // returns without posting a notification.
            synchronized (service) {
                if (service.mediaPlayer == null) {
                    return;
                }
                // Because && binds tighter than ||, the song counts as playing in three cases: it
                // is preparing with no stop pending, or the player is STARTED, or it is PREPARED.
                if (service.preparing && !service.stopPending || service.mediaPlayer.state == FLMediaPlayer$PlayerState.STARTED
                        || service.mediaPlayer.state == FLMediaPlayer$PlayerState.PREPARED) {
                    isSongPlaying = true;
                }
            }

            // Each intent targets this service class and carries a different audio_action code.
            // Each also uses its own request code (62234 to 62238). PendingIntent matching ignores
            // extras, so without distinct request codes these would all resolve to one
            // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
            Intent stopIntent = new Intent(service, service.getClass());
            stopIntent.putExtra("audio_action", 1001);
            PendingIntent stopPendingIntent = PendingIntent.getService(service, 62234, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Intent playIntent = new Intent(service, service.getClass());
            playIntent.putExtra("audio_action", 1004);
            PendingIntent playPendingIntent = PendingIntent.getService(service, 62237, playIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Intent skipForwardIntent = new Intent(service, service.getClass());
            skipForwardIntent.putExtra("audio_action", 1002);
            PendingIntent skipForwardPendingIntent = PendingIntent.getService(service, 62235, skipForwardIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Intent skipBackIntent = new Intent(service, service.getClass());
            skipBackIntent.putExtra("audio_action", 1003);
            PendingIntent skipBackPendingIntent = PendingIntent.getService(service, 62236, skipBackIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Intent stopServiceIntent = new Intent(service, service.getClass());
            stopServiceIntent.putExtra("audio_action", 1005);
            PendingIntent stopServicePendingIntent = PendingIntent.getService(service, 62238, stopServiceIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // While playing, the actions are back, the 1001 action and forward. Otherwise they are
            // the 1005 action, play (1004) and forward. Every action has an empty label.
            if (isSongPlaying) {
                builder.addAction(2130837621, "", skipBackPendingIntent);
                builder.addAction(2130837618, "", stopPendingIntent);
                builder.addAction(2130837616, "", skipForwardPendingIntent);
            } else {
                builder.addAction(2130837622, "", stopServicePendingIntent);
                builder.addAction(2130837619, "", playPendingIntent);
                builder.addAction(2130837616, "", skipForwardPendingIntent);
            }

            Notification notification = builder.build();
            // The notification id is always 1, so each run replaces the previous notification.
            service.startForeground(1, notification);

            // The song is captured once here for the metadata calls below.
            Song song = service.song;
            int playbackState = RemoteControlClient.PLAYSTATE_PLAYING;
            // The remote control client is created once and sends its key events to
            // mediaButtonReceiver. Its intent stays mutable, because the key event is filled in
            // when a button is pressed.
            if (service.remoteControlClient == null) {
                Intent buttonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                buttonIntent.setComponent(service.mediaButtonReceiver);
                service.remoteControlClient = new RemoteControlClient(PendingIntent.getBroadcast(service,
                        0, buttonIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE));
                service.audioManager.registerRemoteControlClient(service.remoteControlClient);
            }
            // PREPARED and STARTED report playing, and PAUSED and STOPPED report paused. Any other
            // state keeps the PLAYING default set above.
            switch (service.mediaPlayer.state) {
                case PREPARED:
                    playbackState = RemoteControlClient.PLAYSTATE_PLAYING;
                    break;
                case STARTED:
                    playbackState = RemoteControlClient.PLAYSTATE_PLAYING;
                    break;
                case PAUSED:
                    playbackState = RemoteControlClient.PLAYSTATE_PAUSED;
                    break;
                case STOPPED:
                    playbackState = RemoteControlClient.PLAYSTATE_PAUSED;
                    break;
            }
            service.remoteControlClient.setPlaybackState(playbackState);
            service.remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                    RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                    RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                    RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                    RemoteControlClient.FLAG_KEY_MEDIA_STOP);
            // editMetadata(true) starts from empty metadata, so nothing from the previous song
            // remains. apply() sends the artist, title and artwork together.
            RemoteControlClient.MetadataEditor metadataEditor = service.remoteControlClient.editMetadata(true);
            metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, song.artist);
            metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, song.title);
            metadataEditor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, bitmap);
            metadataEditor.apply();
        }
    }
}
