package flipboard.activities;

/**
 * The detail screen for a single URL, image or HTML page (and the items opened from list
 * sections), started for result 101 with DetailActivity's extras. It is a separate activity so
 * the manifest can declare it to handle orientation changes itself: the page then stays as it is
 * when the device rotates instead of being built again.
 */
public class DetailActivityStayOnRotation extends DetailActivity {
}
