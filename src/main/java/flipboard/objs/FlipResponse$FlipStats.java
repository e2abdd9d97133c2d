package flipboard.objs;

public class FlipResponse$FlipStats extends Base {
    public int version;
}
