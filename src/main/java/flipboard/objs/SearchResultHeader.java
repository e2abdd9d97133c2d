package flipboard.objs;

public class SearchResultHeader extends ContentDrawerListItemBase {
}
