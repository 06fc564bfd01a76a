/*
 * Builds a ColorStateList from a selector XML resource. createFromXml moves the parser to the root
 * element, and createFromXmlInner requires that element to be "selector". inflate then reads each
 * direct "item" child: its color (magenta if absent), an alpha multiplier, and the item's other
 * attributes as a state spec. Colors and specs are kept in parallel arrays at the same index, so
 * items keep their document order in the result. When a theme is given, attribute values are read
 * through it; otherwise they are read through the plain resources.
 */
package android.support.v7.content.res;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class AppCompatColorStateListInflater {
    private static int modulateColorAlpha(int color, float alphaMod) {
        // Scales only the alpha channel by alphaMod, rounding to nearest: alpha 200 with alphaMod 0.5
        // gives 100, and with 0.25 gives 50.
        return android.support.v4.graphics.ColorUtils.setAlphaComponent(color, Math.round(Color.alpha(color) * alphaMod));
    }

    public static ColorStateList createFromXml(Resources resources, XmlPullParser xmlPullParser, Resources.Theme theme) throws IOException, XmlPullParserException {
        AttributeSet attributeSet = Xml.asAttributeSet(xmlPullParser);
        int next;
        do {
            // Skips events until START_TAG or END_DOCUMENT, so text or comments before the root
            // element are ignored.
            next = xmlPullParser.next();
        } while (next != XmlPullParser.START_TAG && next != XmlPullParser.END_DOCUMENT);
        // The loop also stops at END_DOCUMENT, so reaching here without a start tag means the
        // document has no element at all.
        if (next != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        return createFromXmlInner(resources, xmlPullParser, attributeSet, theme);
    }

    private static ColorStateList createFromXmlInner(Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme) throws IOException, XmlPullParserException {
        String name = xmlPullParser.getName();
        if (name.equals("selector")) {
            return inflate(resources, xmlPullParser, attributeSet, theme);
        }
        throw new XmlPullParserException(xmlPullParser.getPositionDescription() + ": invalid color state list tag " + name);
    }

    private static TypedArray obtainAttributes(Resources resources, Resources.Theme theme, AttributeSet attributeSet, int[] attrs) {
        // With a null theme, only the AttributeSet and the resources are consulted, so themed
        // attribute values are not resolved through any theme.
        return theme == null ? resources.obtainAttributes(attributeSet, attrs) : theme.obtainStyledAttributes(attributeSet, attrs, 0, 0);
    }

    private static ColorStateList inflate(Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme) throws IOException, XmlPullParserException {
        int next;
        // Items must sit exactly one level below the selector. For example, a selector at depth 1
        // has its items at depth 2; deeper elements and tags other than "item" are skipped.
        int innerDepth = xmlPullParser.getDepth() + 1;
        // Both arrays start with room for 20 entries and are filled in step at index listSize,
        // with each append result stored back.
        int[][] stateSpecs = new int[20][];
        int[] colors = new int[stateSpecs.length];
        int listSize = 0;
        while (true) {
            next = xmlPullParser.next();
            if (next == XmlPullParser.END_DOCUMENT) {
                break;
            }
            int depth = xmlPullParser.getDepth();
            // An END_TAG shallower than the items is the selector's own closing tag, which
            // ends the list.
            if (depth < innerDepth && next == XmlPullParser.END_TAG) {
                break;
            } else if (!(next != XmlPullParser.START_TAG || depth > innerDepth || !xmlPullParser.getName().equals("item"))) {
                float alpha;
                TypedArray array = obtainAttributes(resources, theme, attributeSet, android.support.v7.appcompat.R.styleable.ColorStateListItem);
                int color = array.getColor(android.support.v7.appcompat.R.styleable.ColorStateListItem_android_color, Color.MAGENTA);
                // The framework android:alpha attribute takes precedence over the library alpha
                // attribute. If neither is set, alpha stays 1.0 and the color keeps its own alpha.
                if (array.hasValue(android.support.v7.appcompat.R.styleable.ColorStateListItem_android_alpha)) {
                    alpha = array.getFloat(android.support.v7.appcompat.R.styleable.ColorStateListItem_android_alpha, 1.0f);
                } else if (array.hasValue(android.support.v7.appcompat.R.styleable.ColorStateListItem_alpha)) {
                    alpha = array.getFloat(android.support.v7.appcompat.R.styleable.ColorStateListItem_alpha, 1.0f);
                } else {
                    alpha = 1.0f;
                }
                // All values are read before recycle, because the TypedArray must not be used
                // after it.
                array.recycle();
                int stateSpecSize = 0;
                // The array is sized for every attribute, but only stateSpecSize slots get filled,
                // so trimStateSet shortens it. For example, color, state_pressed="true" and
                // state_enabled="false" give {state_pressed, -state_enabled}.
                int[] stateSpec = new int[attributeSet.getAttributeCount()];
                for (int index = 0; index < stateSpec.length; index++) {
                    int attributeNameResource = attributeSet.getAttributeNameResource(index);
                    // every attribute other than color and alpha is a state of the item
                    if (!(attributeNameResource == android.R.attr.color || attributeNameResource == android.R.attr.alpha || attributeNameResource == android.support.v7.appcompat.R.attr.alpha)) {
                        int nextSize = stateSpecSize + 1;
                        // A state set to false is stored negated, so the item matches only when
                        // that state is absent.
                        if (!attributeSet.getAttributeBooleanValue(index, false)) {
                            attributeNameResource = -attributeNameResource;
                        }
                        stateSpec[stateSpecSize] = attributeNameResource;
                        stateSpecSize = nextSize;
                    }
                }
                stateSpec = StateSet.trimStateSet(stateSpec, stateSpecSize);
                int itemColor = modulateColorAlpha(color, alpha);
                colors = GrowingArrayUtils.append(colors, listSize, itemColor);
                stateSpecs = GrowingArrayUtils.append(stateSpecs, listSize, stateSpec);
                listSize++;
            }
        }
        // Copying into arrays of exactly listSize drops the unused capacity. A selector with no
        // items yields a list with zero states and zero colors.
        int[] colorList = new int[listSize];
        int[][] stateSpecList = new int[listSize][];
        System.arraycopy(colors, 0, colorList, 0, listSize);
        System.arraycopy(stateSpecs, 0, stateSpecList, 0, listSize);
        return new ColorStateList(stateSpecList, colorList);
    }
}
