package flipboard.objs;

import java.util.List;

public class Ad extends Base {
    public String adType;
    public Ad$ButtonInfo buttonInfo;
    public List<String> clickTrackingUrls;
    public List<String> trackingUrls;
    public List<String> impressionTrackingUrls;
    public List<String> impressionUrls;
    public String impressionValue;
    public int minPagesBeforeShown;
    public Ad$VideoInfo videoInfo;
    public List<Ad$Asset> assets;
}
