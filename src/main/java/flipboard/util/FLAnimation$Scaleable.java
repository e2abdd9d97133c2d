/*
 * Read once for the starting scale, then written on every frame.
 */
package flipboard.util;

/**
 * Something whose drawing scale FLAnimation$Scale can animate.
 */
public interface FLAnimation$Scaleable {
    float getScale();

    void setScale(float scale);
}
