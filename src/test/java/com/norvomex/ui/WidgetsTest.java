/*
 * Checks the bundled views by building them in a plain activity from code, from attribute sets or
 * from compiled test layouts. The views are then measured, laid out and drawn to bitmaps with
 * native graphics, so their pixel colors and measured sizes can be asserted. draw() pins a view to
 * an exact size before drawing it, while snapshot() reuses the view's current layout. snapshot()
 * therefore needs a view that draw() or the framework has already laid out. One test each covers
 * tab switching, label sizing and corners, asset fonts, rounded clipping, dial rotation and the
 * GIF view's types.
 */
package com.norvomex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.XmlBlock;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.nineone.compass.ac.CompassView;
import com.dev.nineone.compass.ac.RoundImageView;
import com.dev918.compass.R;
import com.norvomex.ui.UiResources.ColorRes;
import com.norvomex.ui.UiResources.IdRes;
import com.norvomex.ui.UiResources.LayoutRes;
import com.norvomex.ui.tabcontainer.TabContainer;
import com.norvomex.ui.tabcontainer.TabItemData;
import com.norvomex.ui.tabcontainer.TabItemView;
import com.norvomex.ui.textview.CustomerTypefaceTextView;
import com.norvomex.ui.textview.LabelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/** The bundled views and the app's own controls, as a host layout or code creates them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    /**
     * Fresh activity per test, used to inflate views and resolve colors.
     */
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Inflates a layout from src/test/res, which the build compiles into target/test-layouts.apk. */
    private View inflateTestLayout(String name) throws Exception {
        // XmlBlock parses compiled binary XML, so the entry must be the compiled layout inside the
        // apk; the view is inflated with no parent, and the zip is closed once its bytes are read.
        try (ZipFile apk = new ZipFile("target/test-layouts.apk")) {
            byte[] xml = apk.getInputStream(apk.getEntry("res/layout/" + name + ".xml")).readAllBytes();
            return LayoutInflater.from(host).inflate(new XmlBlock(xml).newParser(), null);
        }
    }

    private static Bitmap draw(View view, int width, int height) {
        // EXACTLY specs force the measured size to width by height, whatever the view would
        // choose.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return snapshot(view);
    }

    private static Bitmap snapshot(View view) {
        // The bitmap takes the view's laid-out size, so a view that was never laid out has zero
        // size and createBitmap throws; ARGB_8888 keeps alpha, so unpainted pixels read as 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void tabContainerSwitchesTabs() {
        // An empty attribute set leaves the container with no tabs. Each child added here gets its
        // index as an Integer tag and the container as its click listener, and tabItems gets a
        // matching data entry.
        TabContainer tabs = new TabContainer(host, Robolectric.buildAttributeSet().build());
        final List<int[]> switches = new ArrayList<>();
        tabs.setPageSwitchListener(new TabContainer.OnPageSwitchListener() {
            @Override
            public void onPageSwitched(int oldIndex, int newIndex) {
                switches.add(new int[]{oldIndex, newIndex});
            }
        });
        for (int i = 0; i < 2; i++) {
            TabItemView item = (TabItemView) LayoutInflater.from(host)
                    .inflate(LayoutRes.ivy_module_ivyui_tab_item_view, tabs, false);
            // The container reads this Integer tag to learn which tab was clicked; any other tag
            // type makes onClick throw, as the end of the test checks.
            item.setTag(i);
            item.setOnClickListener(tabs);
            tabs.addView(item);
            TabItemData data = new TabItemData();
            data.normalImageRes = R.drawable.unselect;
            data.selectedImageRes = R.drawable.selected;
            tabs.tabItems.add(data);
        }
        int normal = host.getColor(ColorRes.ivy_module_ivyui_tab_item_color);
        int selected = host.getColor(ColorRes.ivy_module_ivyui_tab_item_selected_color);

        // Clicking tab 1 reports one switch (0, 1) and swaps icons and text colors on both tabs.
        tabs.getChildAt(1).performClick();
        assertEquals(1, tabs.getSelectedIndex());
        assertEquals(1, switches.size());
        assertEquals(0, switches.get(0)[0]);
        assertEquals(1, switches.get(0)[1]);
        assertTab(tabs.getChildAt(1), R.drawable.selected, selected);
        assertTab(tabs.getChildAt(0), R.drawable.unselect, normal);

        // Clicking the selected tab again changes nothing. selectTab returns false for any index
        // outside 0..1 and keeps the selection and listener count.
        tabs.getChildAt(1).performClick();
        assertFalse(tabs.selectTab(2));
        assertFalse(tabs.selectTab(-1));
        assertEquals(1, tabs.getSelectedIndex());
        assertEquals(1, switches.size());

        View untagged = new View(host);
        untagged.setTag("first");
        try {
            tabs.onClick(untagged);
            fail("a tab tagged with no Integer must throw");
        } catch (RuntimeException expected) {
            assertEquals("tabItemView tag not correct", expected.getMessage());
        }
    }

    private static void assertTab(View tab, int icon, int color) {
        ImageView image = tab.findViewById(IdRes.ivy_module_ivyui_tab_image);
        assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(color, ((TextView) tab.findViewById(IdRes.ivy_module_ivyui_tab_text)).getCurrentTextColor());
    }

    /**
     * 20px text, background #ff0000ff, which equals Color.BLUE, and the given minimum side length.
     */
    private LabelView label(String text, String minSize) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.lv_text, text)
                .addAttribute(R.attr.lv_text_size, "20px")
                .addAttribute(R.attr.lv_min_size, minSize)
                .addAttribute(R.attr.lv_background_color, "#ff0000ff")
                .build();
        return new LabelView(host, attrs);
    }

    @Test
    public void labelViewMeasuresSquare() {
        LabelView wide = label("Limited offer today", "10px");
        // Under EXACTLY 120 by 30 the width wins and the height is set to the same 120, keeping
        // the label square.
        wide.measure(MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(30, MeasureSpec.EXACTLY));
        assertEquals(120, wide.getMeasuredWidth());
        assertEquals(120, wide.getMeasuredHeight());

        Paint paint = new Paint();
        paint.setTextSize(20);
        // Expected side when unconstrained: text width truncated to int, times the square root of
        // 2, truncated again; a 100px text would give (int)(100 × 1.414...) = 141.
        int diagonal = (int) ((int) paint.measureText("Limited offer today") * Math.sqrt(2));
        assertTrue(diagonal > 10);
        wide.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(diagonal, wide.getMeasuredWidth());
        assertEquals(diagonal, wide.getMeasuredHeight());
        // AT_MOST caps the square's side at diagonal / 2.
        wide.measure(MeasureSpec.makeMeasureSpec(diagonal / 2, MeasureSpec.AT_MOST), 0);
        assertEquals(diagonal / 2, wide.getMeasuredWidth());

        LabelView small = label("New", "150px");
        // The minimum size beats an AT_MOST cap: 150 is measured although the cap is 100.
        small.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST), 0);
        assertEquals(150, small.getMeasuredWidth());
    }

    @Test
    public void labelViewDrawsInEachCorner() {
        LabelView label = label("New", "10px");
        // corners[g] is a pixel near the corner this gravity names; its mirror point (99 − x, 99 −
        // y) lies in the opposite corner, which must stay transparent.
        int[] gravities = {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
                Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT};
        int[][] corners = {{1, 1}, {98, 1}, {1, 98}, {98, 98}};
        for (int g = 0; g < gravities.length; g++) {
            label.setGravity(gravities[g]);
            label.setFillTriangle(true);
            Bitmap triangle = draw(label, 100, 100);
            // With fill on, the named corner is painted in the background color.
            assertEquals(Color.BLUE, triangle.getPixel(corners[g][0], corners[g][1]));
            assertEquals(0, triangle.getPixel(99 - corners[g][0], 99 - corners[g][1]));

            // Strip mode also leaves the opposite corner empty.
            label.setFillTriangle(false);
            Bitmap strip = draw(label, 100, 100);
            assertEquals(0, strip.getPixel(99 - corners[g][0], 99 - corners[g][1]));
        }
        // A label built with no attributes still paints its default color #FF4081 at the top-left
        // pixel.
        assertEquals(Color.parseColor("#FF4081"), draw(new LabelView(host), 100, 100).getPixel(1, 1));
    }

    @Test
    public void typefaceTextViewsLoadFontsFromAssets() {
        // Reference width is the same text in the asset font at TextView's default size; every
        // view using that font must match it within 0.01.
        Paint agency = new Paint();
        agency.setTypeface(Typeface.createFromAsset(host.getAssets(), "AGENCYR.TTF"));
        agency.setTextSize(new TextView(host).getTextSize());
        float fontWidth = agency.measureText("Compass 0123456789");
        AttributeSet withFont = Robolectric.buildAttributeSet().addAttribute(R.attr.typeface, "AGENCYR.TTF").build();
        AttributeSet plain = Robolectric.buildAttributeSet().build();

        // Both CustomerTypefaceTextView classes load the font named by the typeface attribute.
        TextView[] fromAttribute = {new CustomerTypefaceTextView(host, withFont),
                new com.dev.nineone.compass.ac.Utils.CustomerTypefaceTextView(host, withFont)};
        for (TextView view : fromAttribute) {
            assertEquals(fontWidth, view.getPaint().measureText("Compass 0123456789"), 0.01f);
        }

        CustomerTypefaceTextView library = new CustomerTypefaceTextView(host, plain);
        com.dev.nineone.compass.ac.Utils.CustomerTypefaceTextView app =
                new com.dev.nineone.compass.ac.Utils.CustomerTypefaceTextView(host, plain);
        Typeface before = library.getTypeface();
        // Without the attribute the default typeface measures a different width; setting an empty
        // name keeps the typeface unchanged.
        assertNotEquals(fontWidth, library.getPaint().measureText("Compass 0123456789"), 0.01f);
        library.setTypeface("");
        app.setTypeface("");
        assertEquals(before, library.getTypeface());
        assertEquals(before, app.getTypeface());
        library.setTypeface("AGENCYR.TTF");
        app.setTypeface("AGENCYR.TTF");
        assertEquals(fontWidth, library.getPaint().measureText("Compass 0123456789"), 0.01f);
        assertEquals(fontWidth, app.getPaint().measureText("Compass 0123456789"), 0.01f);
        // The one-argument constructor also accepts a font set later by asset name.
        app = new com.dev.nineone.compass.ac.Utils.CustomerTypefaceTextView(host);
        app.setTypeface("AGENCYR.TTF");
        assertEquals(fontWidth, app.getPaint().measureText("Compass 0123456789"), 0.01f);
    }

    @Test
    public void roundImageViewClipsOnlyTheRoundedCorners() throws Exception {
        // The test layout sets the rounding. In the red fill, the top-right, bottom-left and
        // bottom-right corner pixels stay transparent, while the top-left corner, the center and
        // the right edge stay red.
        RoundImageView image = (RoundImageView) inflateTestLayout("round_image_view");
        image.setImageDrawable(new ColorDrawable(Color.RED));
        Bitmap drawn = draw(image, 100, 100);
        assertEquals(Color.RED, drawn.getPixel(0, 0));
        assertEquals(0, drawn.getPixel(99, 0));
        assertEquals(0, drawn.getPixel(0, 99));
        assertEquals(0, drawn.getPixel(99, 99));
        assertEquals(Color.RED, drawn.getPixel(50, 50));
        assertEquals(Color.RED, drawn.getPixel(99, 50));
    }

    @Test
    public void compassViewTurnsItsDrawable() {
        CompassView dial = new CompassView(host);
        dial.setImageResource(R.drawable.compass_dial);
        // The dial is opaque at the top center and transparent at the bottom center; after
        // setAngle(180) the two swap, and snapshot reuses the 100 by 100 layout from draw.
        Bitmap north = draw(dial, 100, 100);
        assertEquals(255, Color.alpha(north.getPixel(50, 20)));
        assertEquals(0, north.getPixel(50, 80));
        dial.setAngle(180);
        Bitmap south = snapshot(dial);
        assertEquals(0, south.getPixel(50, 20));
        assertEquals(255, Color.alpha(south.getPixel(50, 80)));
    }

    @Test
    public void gifImageViewInflatesOverTheGifLibrary() throws Exception {
        View gif = inflateTestLayout("gif_image_view");
        // The inflated view is both the ui package's GifImageView and the gif library's
        // GifImageView, so the former extends the library view.
        assertTrue(gif instanceof com.norvomex.ui.gif.GifImageView);
        assertTrue(gif instanceof pl.droidsonroids.gif.GifImageView);
    }
}
