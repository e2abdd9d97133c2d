package flipboard.objs;

/**
 * Brick that also holds two more bricks and always reports itself promoted.
 */
public class TripleBrick extends ConfigBrick {
    public ConfigBrick second;
    public ConfigBrick third;

    // copies the base brick fields of another brick into this one
    public final void copyFrom(ConfigBrick other) {
        name = other.name;
        width = other.width;
        height = other.height;
        order = other.order;
        configSection = other.configSection;
        featured = other.featured;
        hidden = other.hidden;
        promoted = other.promoted;
    }

    @Override
    public final boolean isPromoted() {
        return true;
    }
}
