package flipboard.objs;

/**
 * The user's display preferences kept in their state.
 */
public class UserState$Prefs extends Base {
    public String imageDensity;
}
