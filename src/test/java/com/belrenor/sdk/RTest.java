/*
 * Robolectric tests pass each generated resource class through one shared resolve helper, which
 * checks every id's type, entry name and package and hands the ids back. Each test then checks its
 * own kind: colors against hex suffixes in their names, positive dimensions, non-blank strings,
 * styles that apply to a theme, transparent drawables, layouts with match-parent width, and the
 * xml root.
 */
package com.belrenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/** Each id of R resolves, in the packaged resources, to a resource of its kind and name that is usable as that kind. */
@RunWith(RobolectricTestRunner.class)
public class RTest {

    /**
     * Matches an underscore and then exactly six or eight lowercase hex digits at the very end of
     * the name, so "x_ff0000" captures "ff0000" while seven digits or uppercase digits do not
     * match.
     */
    private static final Pattern HEX_SUFFIX = Pattern.compile("_([0-9a-f]{6}|[0-9a-f]{8})$");

    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    /** Checks that every field of the given R class names a resource of that kind and name; returns the ids. */
    private int[] resolve(Class<?> kind) throws IllegalAccessException {
        // getFields returns only public fields, and the static int fields of an R class are read
        // with a null receiver below.
        Field[] fields = kind.getFields();
        // Fails an empty R class so that a kind with no resources cannot pass without checking
        // anything.
        assertTrue(fields.length > 0);
        int[] ids = new int[fields.length];
        for (int i = 0; i < fields.length; i++) {
            ids[i] = fields[i].getInt(null);
            // The field name is the failure message, so a mismatch names the resource; the simple
            // name of R.color is "color", which is the type name expected.
            assertEquals(fields[i].getName(), kind.getSimpleName(), res.getResourceTypeName(ids[i]));
            assertEquals(fields[i].getName(), res.getResourceEntryName(ids[i]));
            assertEquals(fields[i].getName(), "com.belrenor.sdk", res.getResourcePackageName(ids[i]));
        }
        return ids;
    }

    @Test
    public void colorsTakeTheHexValueTheirNamesCarry() throws Exception {
        int[] ids = resolve(R.color.class);
        int hexNamed = 0;
        for (int id : ids) {
            String name = res.getResourceEntryName(id);
            int color = res.getColor(id, null);
            Matcher hex = HEX_SUFFIX.matcher(name);
            if (hex.find()) {
                // Six digits parse as opaque RRGGBB and eight as AARRGGBB, so "_80ff0000" must
                // equal 0x80FF0000.
                assertEquals(name, Color.parseColor("#" + hex.group(1)), color);
                hexNamed++;
            }
        }
        // Fixes how many colors carry a hex suffix, so adding or renaming such a color changes
        // this count.
        assertEquals(11, hexNamed);
    }

    @Test
    public void dimensionsAreAboveZero() throws Exception {
        for (int id : resolve(R.dimen.class)) {
            assertTrue(res.getResourceEntryName(id), res.getDimension(id) > 0);
        }
    }

    @Test
    public void stringsAreNotEmpty() throws Exception {
        for (int id : resolve(R.string.class)) {
            assertFalse(res.getResourceEntryName(id), res.getString(id).trim().isEmpty());
        }
    }

    @Test
    public void stylesApplyToATheme() throws Exception {
        for (int id : resolve(R.style.class)) {
            // Any style that cannot be applied throws here and fails the test.
            res.newTheme().applyStyle(id, true);
        }
        int[] attrs = {android.R.attr.includeFontPadding, android.R.attr.maxLines};
        // Values come back in attrs order: index 0 is includeFontPadding and index 1 is maxLines.
        TypedArray singleLine = res.newTheme().obtainStyledAttributes(R.style.sdm_myoffer_single_line_nofontpadding, attrs);
        // The default of true is the opposite of the expected value, so a missing attribute fails
        // rather than passing.
        assertFalse(singleLine.getBoolean(0, true));
        assertEquals(1, singleLine.getInt(1, 0));
        singleLine.recycle();
    }

    @Test
    public void drawablesLoadAsBlankPlaceholders() throws Exception {
        for (int id : resolve(R.drawable.class)) {
            assertEquals(res.getResourceEntryName(id), PixelFormat.TRANSPARENT, res.getDrawable(id, null).getOpacity());
        }
    }

    @Test
    public void idsResolve() throws Exception {
        resolve(R.id.class);
    }

    @Test
    public void layoutsInflateIntoAParent() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int id : resolve(R.layout.class)) {
            // Passing the parent with attachToRoot false keeps the root's layout_width as
            // LayoutParams without adding the view to the parent.
            View view = inflater.inflate(id, parent, false);
            assertEquals(res.getResourceEntryName(id), ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        }
    }

    @Test
    public void filePathsParseWithPathsAsRoot() throws Exception {
        resolve(R.xml.class);
        XmlResourceParser parser = res.getXml(R.xml.sdm_file_paths);
        // Skips the prolog up to the first start tag, which is the root element.
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        assertEquals("paths", parser.getName());
        // The next start tag is the root's first child.
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        assertTrue(parser.getAttributeValue(null, "name") != null && parser.getAttributeValue(null, "path") != null);
        parser.close();
    }
}
