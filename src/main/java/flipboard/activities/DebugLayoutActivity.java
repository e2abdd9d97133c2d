/*
 * Shows a debug browser of the page layout templates held in the application's matchingLayouts
 * list. onCreate builds either a list or, in tablet mode, a two-column grid, and backs both with
 * one Adapter that supplies the rows and also handles taps. Each row shows the template's name and
 * description, plus one or two DebugTemplateView previews. Each preview draws every area of the
 * template as a coloured, numbered rectangle, sized to the screen's aspect ratio. Tapping a row
 * replaces the activity content with a fragment holding that template.
 */
package flipboard.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;
import flipboard.objs.SectionPageTemplate;
import flipboard.objs.SectionPageTemplate$Area;
import flipboard.util.AndroidUtil;

import java.util.List;

public class DebugLayoutActivity extends FlipboardActivity {
    int columnMargin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once before any row is built; getView uses it as the left margin of the landscape
        // preview in tablet rows.
        columnMargin = getResources().getDimensionPixelSize(2131296371);
        setContentView(2130903265);
        // The views below are looked up in this freshly inflated tree, not in the one set on the
        // line above; this tree only becomes visible at setContentView(root).
        ViewGroup root = (ViewGroup) View.inflate(this, 2130903265, null);
        Adapter adapter = new Adapter();
        if (FlipboardApplication.instance.tabletMode) {
            // tablets show the templates in a two column grid instead of the list
            root.removeView(root.findViewById(2131099931));
            GridView grid = new GridView(this);
            grid.setAdapter(adapter);
            grid.setNumColumns(2);
            grid.setOnItemClickListener(adapter);
            root.addView(grid);
        } else {
            ListView list = (ListView) root.findViewById(2131099931);
            list.setAdapter(adapter);
            list.setOnItemClickListener(adapter);
        }
        ((FLLabelTextView) root.findViewById(2131100315)).setText("Layout templates");
        setContentView(root);
        getFlActionBar().addHomeButton(FLActionBar$HomeButtonStyle.INVERTED);
    }

    /**
     * Serves both as the row source and as the click listener. It keeps a reference to
     * matchingLayouts rather than a copy, so counts and items read that list at call time.
     */
    class Adapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        List<SectionPageTemplate> templates;

        private Adapter() {
            templates = FlipboardApplication.instance.matchingLayouts;
        }

        public Object getItem(int position) {
            return getTemplate(position);
        }

        public int getCount() {
            return templates.size();
        }

        private SectionPageTemplate getTemplate(int position) {
            return templates.get(position);
        }

        /**
         * Ids are just positions, so they carry no meaning beyond the current list order.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a fresh row on every call and ignores convertView. The row is a vertical stack of
         * name, description and a horizontal holder with the previews.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            SectionPageTemplate template = getTemplate(position);
            LinearLayout container = new LinearLayout(DebugLayoutActivity.this);
            container.setOrientation(LinearLayout.VERTICAL);
            int padding = getResources().getDimensionPixelSize(R.dimen.debug_menu_item_padding);
            container.setPadding(padding, padding, padding, padding);

            FLStaticTextView textView = new FLStaticTextView(DebugLayoutActivity.this);
            textView.setText("Name: " + template.name);
            container.addView(textView);

            textView = new FLStaticTextView(DebugLayoutActivity.this);
            textView.setText("Description: " + template.description);
            container.addView(textView);

            LinearLayout templatesHolder = new LinearLayout(DebugLayoutActivity.this);
            templatesHolder.setOrientation(LinearLayout.HORIZONTAL);
            templatesHolder.setGravity(Gravity.CENTER_VERTICAL);

            // Zero width with weight 10: on tablets the portrait preview gets 10/25 of the holder
            // width and the landscape one gets 15/25, less the margin. On phones the portrait
            // preview is the only weighted child and takes the whole width.
            LinearLayout.LayoutParams portLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 10);
            DebugTemplateView templateView = new DebugTemplateView(DebugLayoutActivity.this, template, true);
            templatesHolder.addView(templateView, portLayoutParams);

            if (FlipboardApplication.instance.tabletMode) {
                LinearLayout.LayoutParams landLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 15);
                landLayoutParams.leftMargin = columnMargin;
                templateView = new DebugTemplateView(DebugLayoutActivity.this, template, false);
                templatesHolder.addView(templateView, landLayoutParams);
            }
            container.addView(templatesHolder);


            return container;

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The fragment keeps the template tapped, even if the adapter changes later. It is a
            // public class of its own: the fragment manager refuses anonymous fragments.
            DebugLayoutActivity$TemplateFragment fragment = new DebugLayoutActivity$TemplateFragment();
            fragment.template = getTemplate(position);
            DebugLayoutActivity.this.fragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    /**
     * Draws one orientation of a template, chosen by the portrait flag, as rectangles over a gray
     * background.
     */
    class DebugTemplateView extends View {
        Paint paint = new Paint();
        private final SectionPageTemplate template;
        private final boolean portrait;

        public DebugTemplateView(Context context, SectionPageTemplate template, boolean portrait) {
            super(context);
            this.template = template;
            this.portrait = portrait;
            // The text size is 32 density-independent pixels converted to pixels; for example, at
            // density 2.0 it becomes 64 px.
            paint.setTextSize(32.0F * getResources().getDisplayMetrics().density);
            paint.setTypeface(DebugLayoutActivity.this.flipboardManager.regularTypeface);
            AndroidUtil.enableSmoothText(paint);
        }

        /**
         * Ignores the height spec and derives the height from the given width and the screen
         * ratio. On a 1280x800 screen the ratio is 1.6, so a width of 400 gives a portrait height
         * of 640 or a landscape height of 250.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int displayWidth = AndroidUtil.getScreenWidth();
            int displayHeight = AndroidUtil.getScreenHeight();
            // keep the aspect ratio of the screen in the requested orientation
            float ratio = (float) Math.max(displayWidth, displayHeight) / Math.min(displayWidth, displayHeight);
            if (portrait) {
                setMeasuredDimension(width, (int) (ratio * width));
            } else {
                setMeasuredDimension(width, (int) (width / ratio));
            }
        }

        /**
         * Area bounds are multiplied by the view's pixel width and height, so each area is placed
         * as a fraction of the view. Each rectangle is inset by 2 px so the gray background shows
         * as a border between neighbouring areas.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            paint.setColor(Color.GRAY);
            canvas.drawRect(0.0F, 0.0F, width, height, paint);
            int index = 0;
            for (SectionPageTemplate$Area area : template.getAreas(portrait)) {
                float left = area.getLeft(portrait) * width;
                float top = area.getTop(portrait) * height;
                float right = left + area.getWidth(portrait) * width;
                float bottom = top + area.getHeight(portrait) * height;
                // cycle through red, green and blue, changing the shade every three areas
                int shade = index / 3 * 60 % 128 + 128;
                int channel = index % 3;
                int color = channel == 0 ? Color.rgb(shade, 0, 0) : channel == 1 ? Color.rgb(0, shade, 0) : Color.rgb(0, 0, shade);
                paint.setColor(color);
                canvas.drawRect(left + 2.0F, top + 2.0F, right - 2.0F, bottom - 2.0F, paint);
                paint.setColor(Color.WHITE);
                // Incremented before the label is made, so areas are labelled from 1, not 0.
                index++;
                String label = String.valueOf(index);
                // Centres the label horizontally with its measured width; adding half the text
                // size to the vertical centre roughly places the baseline so the digits sit
                // mid-rectangle.
                canvas.drawText(label, (right - left) / 2.0F + left - paint.measureText(label) / 2.0F,
                        (bottom - top) / 2.0F + top + paint.getTextSize() / 2.0F, paint);
            }
            super.onDraw(canvas);
        }
    }
}
