/*
 * Shows one section as a scrolling ListView. newInstance stores the section and its id.
 * onCreateView finds the section again when the fragment was recreated, then builds the list with
 * a SectionScrollingAdapter that uses this fragment as the click listener for every row. onClick
 * reads the tapped row's item from its tag and opens it by type: statuses open a social card,
 * videos open the player, and all other items start a detail activity.
 */
package flipboard.gui.section;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import flipboard.activities.DetailActivity;
import flipboard.activities.DetailActivityStayOnRotation;
import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2$ItemNavFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.usage.UsageTracker;
import flipboard.util.MeteringHelper;
import flipboard.util.MeteringHelper$AccessType;
import flipboard.util.SocialHelper;
import flipboard.util.TopicHelper;
import flipboard.util.VideoUtil;

public class SectionFragmentScrolling extends Fragment implements View.OnClickListener {
    /**
     * Created in onCreateView and cleared in onDestroyView; the adapter registers itself as an
     * observer of the section.
     */
    private SectionScrollingAdapter adapter;
    public ListView listView;
    /**
     * Set by newInstance, or found by the id in the arguments when the system recreated the
     * fragment without it.
     */
    private Section section;

    /**
     * The section is kept in a field, and its id in the fragment arguments, which the system keeps
     * when it makes the fragment again.
     */
    public static SectionFragmentScrolling newInstance(Section s) {
        SectionFragmentScrolling fragment = new SectionFragmentScrolling();
        fragment.section = s;
        Bundle args = new Bundle();
        args.putString("sid", s.getSectionId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Made again by the system, the fragment finds its section by id, or keeps a new one beside
        // the user's own as TabPagerAdapter does.
        if (this.section == null) {
            User user = FlipboardManager.instance.currentUser;
            String sid = getArguments().getString("sid");
            this.section = user.findSectionById(sid);
            if (this.section == null) {
                this.section = new Section(sid, null, null, null, false);
                user.addDetachedSection(this.section);
            }
        }
        TopicHelper.getInstance().reset();
        this.listView = new ListView(context);
        // The fragment is passed as the adapter's click listener, so every row's clicks arrive in
        // onClick below.
        this.adapter = new SectionScrollingAdapter(this, context, this.section);
        this.listView.setAdapter(this.adapter);
        this.listView.setBackgroundColor(getResources().getColor(R.color.page_background));
        this.listView.setDivider(new ColorDrawable(getResources().getColor(R.color.black_30)));
        // A divider drawable is set, but with a height of 0 no line is drawn between rows.
        this.listView.setDividerHeight(0);
        return this.listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.adapter = null;
    }

    @Override
    public void onClick(View v) {
        // Each row's tag holds its FeedItem, which the adapter's getView sets.
        FeedItem feedItem = (FeedItem) v.getTag();
        if (feedItem.itemType.equals("status")) {
            SocialHelper.openSocialCard(feedItem, this.section, (FlipboardActivity) getActivity(), UsageEventV2$ItemNavFrom.layout_item);
        } else if (feedItem.itemType.equals("video")) {
            VideoUtil.playVideo(getActivity(), feedItem, this.section.getSectionId(), true);
        } else {
            boolean useDetailActivity;
            MeteringHelper$AccessType accessType;
            Intent intent;
            accessType = MeteringHelper.getAccessType(getActivity(), feedItem);
            // DetailActivity is chosen only when the item has metering info and its access type is
            // not NONE. For example, an item with no metering info always opens
            // DetailActivityStayOnRotation.
            if (feedItem.meteringInfo == null || accessType == MeteringHelper$AccessType.NONE) {
                useDetailActivity = false;
            } else {
                useDetailActivity = true;
            }
            if (useDetailActivity) {
                intent = new Intent(getActivity(), DetailActivity.class);
            } else {
                intent = new Intent(getActivity(), DetailActivityStayOnRotation.class);
            }
            intent.putExtra("sid", this.section.getSectionId());
            // The item view is recorded before the activity starts.
            UsageTracker.recordItemView(feedItem);
            intent.putExtra("sid", this.section.getSectionId());
            // The intent carries only the section id and the item id, not the item itself.
            intent.putExtra("extra_current_item", feedItem.id);
            getActivity().startActivity(intent);
            // Image items open with a float-up fade in place of the default enter animation.
            if (feedItem.itemType.equals("image")) {
                getActivity().overridePendingTransition(R.anim.float_up_fade_in_fast, 0);
            }
        }
    }
}
