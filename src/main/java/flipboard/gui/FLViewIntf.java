package flipboard.gui;

/**
 * A view told where its page is while pages flip (AndroidUtil.applyFlipState).
 */
public interface FLViewIntf {
    /**
     * @param flipUp whether the page is settled (true) or being flipped away
     * @param pageOffset the page's position relative to the current page: 0 for the current page,
     *                   -1 for the one before, 1 for the one after
     */
    void onPageOffsetChange(boolean flipUp, int pageOffset);
}
