/*
 * Checks the growth-curves screen opened from the measures list. openCurves stores three measures
 * for a girl born 14 months ago and opens the curves. draw lays the screen out at display size and
 * paints the graph into a bitmap. tapFirstPoint finds a measure point in that bitmap by its exact
 * colour and taps it to read the value and age labels. The tests cover the weight and height tabs,
 * the age windows each tab allows, the legend popup, adding a measure from the curves screen, and
 * tapping a point on a dense screen.
 */
package fr.torrolix.valbetia.activities.mesure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.view.GraphicView;

/** The child's measures drawn over the WHO curves, by measure and age window. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrowthCurvesTest extends GrowthTestCase {

    /** The measures list with three measures, then its "Growth curves" button. */
    private MesureHeightCurvesActivity openCurves() {
        MesureActivity list = openMeasures();
        add(list, month(2), "5.1", "57.5");
        add(list, month(6), "7.3", "65");
        add(list, month(12), "9.5", "75.6");
        click(list.findViewById(R.id.profil_item_firstbtn));
        return next(list, MesureHeightCurvesActivity.class);
    }

    /** Lays the screen out on the display and draws the graph it shows. */
    private Bitmap draw(MesureHeightCurvesActivity curves) {
        DisplayMetrics display = curves.getResources().getDisplayMetrics();
        View root = curves.getWindow().getDecorView();
        // Nothing lays the views out in the test, so the whole window is measured and laid out at
        // the exact display size. Without this the graph would have no width or height, and the
        // size assertion below would fail.
        root.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, display.widthPixels, display.heightPixels);
        View graph = graph(curves);
        assertTrue("graph has a size", graph.getWidth() > 100 && graph.getHeight() > 100);
        // ARGB_8888 keeps each pixel's full colour, which the exact colour match in tapFirstPoint
        // needs.
        Bitmap bmp = Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888);
        graph.draw(new Canvas(bmp));
        return bmp;
    }

    private static GraphicView graph(MesureHeightCurvesActivity curves) {
        ViewGroup graphs = (ViewGroup) curves.findViewById(R.id.page_mesure_graphs);
        // The graphs container holds exactly one graph, whichever tab and window are selected.
        assertEquals(1, graphs.getChildCount());
        return (GraphicView) graphs.getChildAt(0);
    }

    /** Taps the leftmost point drawn in the measures' colour; returns the value and age shown. */
    private String tapFirstPoint(MesureHeightCurvesActivity curves) {
        Bitmap bmp = draw(curves);
        int px = -1, py = -1;
        // Columns are scanned left to right and each column top to bottom. The scan stops at the
        // first pixel exactly equal to the points' colour, so px is the leftmost edge of the
        // earliest point.
        for (int x = 0; x < bmp.getWidth() && px < 0; x++) {
            for (int y = 0; y < bmp.getHeight(); y++) {
                if (bmp.getPixel(x, y) == 0xFF0092D0) {
                    px = x;
                    py = y;
                    break;
                }
            }
        }
        assertTrue("a point is drawn", px >= 0);
        // The point radius is taken as 2 dp, which is 6 px at density 3 (xxhdpi). Adding it to px
        // moves the tap from the point's left edge to its centre row.
        float radius = 2 * curves.getResources().getDisplayMetrics().density;
        graph(curves).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px + radius, py, 0));
        return text(curves, R.id.graph_poids) + " " + text(curves, R.id.graph_age);
    }

    private static String text(MesureHeightCurvesActivity curves, int id) {
        return ((TextView) curves.findViewById(id)).getText().toString();
    }

    @Test
    public void theCurvesShowTheMeasuresOverTheStandards() {
        MesureHeightCurvesActivity curves = openCurves();
        assertEquals("Emma", text(curves, R.id.page_graph_name));
        assertTrue(curves.findViewById(R.id.page_graph_firsttab).isSelected());
        assertTrue(curves.findViewById(R.id.graph_item_0_36).isSelected());
        // The first point on the weight tab is the month-2 measure, 5.1 kg.
        assertEquals("5.1kg 2 months old", tapFirstPoint(curves));

        click(curves.findViewById(R.id.page_graph_secondtab));
        // Switching tab clears both labels, leaving only the joining space.
        assertEquals(" ", text(curves, R.id.graph_poids) + " " + text(curves, R.id.graph_age));
        // The height of 57.5 cm is shown rounded to 58cm.
        assertEquals("58cm 2 months old", tapFirstPoint(curves));

        View plus = curves.findViewById(R.id.page_graph_plus);
        click(plus.findViewById(R.id.infos_item_right_firstbtn));
        assertTrue(latestDialog().isShowing());
        View popup = latestDialog().getWindow().getDecorView();
        assertEquals(1, texts(popup, "Growth curves").size());
        assertEquals(1, texts(popup, "97th percentile").size());
        assertEquals(1, texts(popup, "3rd percentile").size());
        latestDialog().dismiss();

        click(plus.findViewById(R.id.infos_item_right_secondbtn));
        // The plus row's second button opens the measure form from the curves screen; saving month
        // 13 makes four stored measures.
        save(curves, month(13), "9.9", "77");
        assertEquals(4, ValbetiaDOI.getListWeightAndHeight().size());
    }

    @Test
    public void theTenToNineteenWindowIsForHeightOnly() {
        MesureHeightCurvesActivity curves = openCurves();
        View window228 = curves.findViewById(R.id.graph_item_120_228);
        // The 120 to 228 window is hidden on the weight tab. Each draw call checks that the graph
        // still gets a size for the window chosen.
        assertEquals(View.INVISIBLE, window228.getVisibility());
        click(curves.findViewById(R.id.graph_item_36_60));
        draw(curves);
        click(curves.findViewById(R.id.graph_item_60_120));
        draw(curves);

        click(curves.findViewById(R.id.page_graph_secondtab));
        assertEquals(View.VISIBLE, window228.getVisibility());
        assertTrue(curves.findViewById(R.id.graph_item_60_120).isSelected());
        click(window228);
        assertTrue(window228.isSelected());
        draw(curves);

        click(curves.findViewById(R.id.page_graph_firsttab));
        assertEquals(View.INVISIBLE, window228.getVisibility());
        // Going back to weight while 120 to 228 is selected hides that window and selects 60 to
        // 120 instead.
        assertTrue(!window228.isSelected() && curves.findViewById(R.id.graph_item_60_120).isSelected());
        assertTrue(curves.findViewById(R.id.page_graph_firsttab).isSelected());
        assertTrue(!curves.findViewById(R.id.page_graph_secondtab).isSelected());
        draw(curves);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void aTapOnAPointShowsItOnADenseScreen() {
        // Under xxhdpi the radius in pixels grows with density, and the same tap still reads the
        // month-2 weight.
        assertEquals("5.1kg 2 months old", tapFirstPoint(openCurves()));
    }
}
