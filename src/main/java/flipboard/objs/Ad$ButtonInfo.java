package flipboard.objs;

import java.util.List;

public class Ad$ButtonInfo extends Base {
    public boolean disableGradient;
    public List<Ad$Button> buttons;
}
