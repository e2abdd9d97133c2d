package flipboard.objs;

public class FlipResponse$DateResult extends Base {
    public String date;
}
