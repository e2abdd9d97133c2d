/*
 * Plain data holder: title, artist and url are fixed at construction, while description, image and
 * imageUrl are public fields set afterwards.
 */
package flipboard.service.audio;

import flipboard.objs.Image;

/**
 * What MediaPlayerService plays: the stream url with the title and artist that the player screen,
 * the notification and the lock screen show. description, image and imageUrl are filled for songs
 * made from a feed item.
 */
public class Song {
    public final String title;
    public final String artist;
    public final String url;
    /**
     * Null until set; the constructor never fills it.
     */
    public String description;
    public Image image;
    public String imageUrl;

    public Song(String title, String artist, String url) {
        this.title = title;
        this.artist = artist;
        this.url = url;
    }
}
