/*
 * Builds an Android ColorStateList from a selector XML resource, turning each direct item child
 * into a state spec and a color. createFromXml skips to the first start tag and hands off to
 * parseSelector. For each item, parseSelector resolves a base color, which is either a plain color
 * or the default color of another color state list parsed recursively. It then scales the alpha
 * and can move the color to a requested lightness through a nested chroma and lightness search
 * with Cam16. Items fill two parallel arrays that are trimmed to size at the end, and one
 * TypedValue per thread is reused for every resource lookup.
 */
package app.colors;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import com.dorberix.octoremote.R;

import java.io.IOException;
import java.lang.reflect.Array;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import math.MathUtils;
import compat.VersionCompat;
import styleable.StateListAttrs;

public final class ColorStateListParser {
    /**
     * Per-thread scratch value reused by each r.getValue call in parseSelector, so items avoid a
     * new allocation; getValue overwrites its contents each time.
     */
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal();

    public static ColorStateList createFromXml(Resources r, XmlPullParser parser, Resources.Theme theme) throws IOException, XmlPullParserException {
        AttributeSet attrs = Xml.asAttributeSet(parser);

        int type;
        // Skips text, comments and declarations until the first element or the end of the
        // document; the condition does all the work, so the body is empty.
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }

        // Reached only at END_DOCUMENT, for example with an empty or text-only resource.
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        return parseSelector(r, parser, attrs, theme);
    }

    public static ColorStateList parseSelector(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        // Fallback for every getColor call below when the item has no usable color, so a missing
        // color shows up as magenta.
        final int DEFAULT_COLOR = Color.MAGENTA;

        String name = parser.getName();
        // The parser must already sit on the root start tag, which createFromXml ensures before
        // calling in.
        if (!name.equals("selector")) {
            throw new XmlPullParserException(parser.getPositionDescription() + ": invalid color state list tag " + name);
        }

        //using r.obtainAttributes() if theme == null

        final int innerDepth = parser.getDepth() + 1;
        int depth;
        int type;

        // Parallel arrays: entry k of stateSpecList holds the states for colorList[k], and
        // listSize counts the used entries; both start with room for 20 items.
        int[][] stateSpecList = new int[20][];
        int[] colorList = new int[20];
        int listSize = 0;

        // Runs until the document ends or an end tag is met above the items' depth, which is the
        // selector's own closing tag; tags nested deeper than innerDepth are walked past without
        // becoming items.
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT && ((depth = parser.getDepth()) >= innerDepth || type != XmlPullParser.END_TAG)) {
            // Only item elements that are direct children of the selector become entries.
            if (type == XmlPullParser.START_TAG  && depth <= innerDepth && parser.getName().equals("item")) {
                //Compose item parser
                TypedArray typedArray = (theme == null) ? r.obtainAttributes(attrs, StateListAttrs.attrs) : theme.obtainStyledAttributes(attrs, StateListAttrs.attrs, 0, 0);

                // A resource reference in attribute 0 is inspected before it is read as a color,
                // because it may point at another color state list rather than a color.
                int baseColorId = typedArray.getResourceId(0, -1);
                int baseColor;
                if (baseColorId != -1) {
                    TypedValue value;

                    ThreadLocal<TypedValue> cache = typedValueCache;
                    boolean nonColorValue;

                    if ((value = cache.get()) != null) {
                        //using typed value
                    } else {
                        value = new TypedValue();
                        cache.set(value);
                    }

                    //value type == RGB ?
                    r.getValue(baseColorId, value, true);
                    // True when the resolved value is not one of the color int types, for example
                    // a reference to an XML file.
                    nonColorValue = value.type < TypedValue.TYPE_FIRST_COLOR_INT || value.type > TypedValue.TYPE_LAST_COLOR_INT;

                    if (!nonColorValue) {
                        baseColor = typedArray.getColor(0, DEFAULT_COLOR);//value is color format ?
                    } else {
                        //recursive parser
                        try {
                            //get color xml
                            XmlResourceParser resourceParser = r.getXml(baseColorId);
                            // Recursion: the referenced file is parsed as its own selector and
                            // only its default color is kept; any failure falls back to reading
                            // attribute 0 directly.
                            baseColor = createFromXml(r, resourceParser, theme).getDefaultColor();
                        } catch (Exception ex) {
                            baseColor = typedArray.getColor(0, DEFAULT_COLOR);
                        }
                    }
                } else {
                    baseColor = typedArray.getColor(0, DEFAULT_COLOR);
                }

                float alpha;
                // Attribute 1 wins over attribute 3 when both are set; with neither, alpha stays
                // 1.0 and leaves the color's own alpha unchanged.
                if (typedArray.hasValue(1)) {
                    alpha = typedArray.getFloat(1, 1.0f);
                } else if (typedArray.hasValue(3)) {
                    alpha = typedArray.getFloat(3, 1.0f);
                } else {
                    //default alpha
                    alpha = 1.0f;
                }

                float lstar;
                // Attribute 2 is read only when VersionCompat.isApiSupported(), otherwise
                // attribute 4; the -1 default lies outside 0 to 100, so an absent value turns the
                // lightness step off.
                if (VersionCompat.isApiSupported() && typedArray.hasValue(2)) {
                    lstar = typedArray.getFloat(2, -1.0f);
                } else {
                    lstar = typedArray.getFloat(4, -1.0f);
                }

                // Must come after the last typedArray read; the state loop below uses only attrs.
                typedArray.recycle();

                //compose item state
                int attrCount = attrs.getAttributeCount();
                int[] stateSet = new int[attrCount];
                int statePosition = 0;

                // Every attribute other than color, alpha or lStar is taken as a state:
                // state_pressed="true" adds its id and "false" adds the negated id, which a
                // ColorStateList reads as must-not-be-in-this-state. An item with only a color
                // gets an empty spec, which matches any state.
                for (int i = 0; i < attrCount; i++) {
                    int stateResId = attrs.getAttributeNameResource(i);
                    if (stateResId == android.R.attr.color || stateResId == android.R.attr.alpha ||
                            stateResId == R.attr.alpha || stateResId == R.attr.lStar) {
                        // color, alpha and lStar attributes are not states
                    } else {
                        final boolean hasState = attrs.getAttributeBooleanValue(i, false);
                        stateSet[statePosition] = hasState ? stateResId : -stateResId;
                        statePosition++;
                    }
                }

                //trimStateSet to get specList
                stateSet = StateSet.trimStateSet(stateSet, statePosition);

                //validate lstar
                final boolean hasLstar = lstar >= 0.0f && lstar <= 100.0f;

                // Alpha example: a base alpha of 255 and alpha 0.5 give (int)(127.5 + 0.5) = 128,
                // and the clamp keeps alpha values above 1 or below 0 within 0 to 255. alphaByte
                // comes from the color before any lightness change.
                if (alpha != 1.0f || hasLstar)  {
                    int multiplyByAlpha = Color.alpha(baseColor);
                    int alphaByte = MathUtils.clamp((int)(alpha * (float)multiplyByAlpha + 0.5f), 0, 255);

                    if (hasLstar) {
                        //transform baseColor -> CAM16
                        Cam16 inputCam16 = Cam16.fromInt(baseColor);

                        float hue = inputCam16.hue;
                        float chroma = inputCam16.chroma;
                        // Near-gray colors and targets that round to 0 or 100 skip the search and
                        // use ColorConverter.lstarToInt(lstar) directly.
                        if (chroma < 1.0 || Math.round(lstar) <= 0.0 || Math.round(lstar) >= 100.0) {
                            baseColor = ColorConverter.lstarToInt(lstar);
                        } else {
                            // Hue is clamped into 0 to 360 once and then used for every candidate.
                            hue = hue < 0.0f ? 0.0f : Math.min(360.0f, hue);
                            Cam16 answer = null;
                            boolean bisecting = true;

                            float high = chroma;
                            float low = 0.0F;
                            float currentChroma = high;

                            // bisect the chroma between low and high
                            for (; Math.abs(low - high) >= 0.4F; currentChroma = Interpolator.interpolate(high, low, 2.0F, low)) {
                                float bestLstarError = 1000.0F;
                                float bestDeltaE = 1000.0F;
                                Object possibleAnswerss = null;
                                float bisectToLimit = 0.0F;
                                float lowListLstar = 100.0F;
                                float currentLstar;

                                // bisect the lightness until the range is below 0.01
                                while (Math.abs(bisectToLimit - lowListLstar) > 0.01F) {
                                    float bisectToLstar = Interpolator.interpolate(lowListLstar, bisectToLimit, 2.0F, bisectToLimit);
                                    int inputLstarInt = Cam16.fromJch(bisectToLstar, currentChroma, hue).toInt(ColorSpaces.DEFAULT_VIEWING);
                                    // Weights the linearized channels by row 1 of
                                    // ColorConverter.matrix and maps the sum onto the same 0 to
                                    // 100 scale as lstar, using a linear branch for small y and a
                                    // cube-root branch above it.
                                    float red = ColorConverter.linearize(Color.red(inputLstarInt)) * ColorConverter.matrix[1][0];
                                    float green = ColorConverter.linearize(Color.green(inputLstarInt)) * ColorConverter.matrix[1][1];
                                    float blue = ColorConverter.linearize(Color.blue(inputLstarInt)) * ColorConverter.matrix[1][2];
                                    float y = (red + green + blue) / 100.0F;
                                    currentLstar = y <= 0.008856452F ? y * 903.2963F : (float)Math.cbrt((double)y) * 116.0F - 16.0F;
                                    float et = Math.abs(lstar - currentLstar);

                                    // A candidate counts only if its lightness is within 0.2 of
                                    // the target and its scaled distance from the same J and
                                    // chroma at the clamped hue is at most 1, meaning its hue has
                                    // not drifted; the last candidate that passes both checks in
                                    // this pass is kept.
                                    if (et < 0.2F) {
                                        Cam16 inputLstar = Cam16.fromInt(inputLstarInt);
                                        Cam16 controlledLstar = Cam16.fromJch(inputLstar.j, inputLstar.chroma, hue);
                                        float dJ = inputLstar.jStar - controlledLstar.jStar;
                                        float dA = inputLstar.aStar - controlledLstar.aStar;
                                        float dB = inputLstar.bStar - controlledLstar.bStar;
                                        double dE = Math.sqrt((double)(dJ * dJ + dA * dA + dB * dB));
                                        float dEScaled = (float)(Math.pow(dE, 0.63) * 1.41);
                                        if (dEScaled <= 1.0F) {
                                            Object possibleLstar = inputLstar;
                                            possibleAnswerss = possibleLstar;
                                            bestLstarError = et;
                                            bestDeltaE = dEScaled;
                                        }
                                    }

                                    // Both values stay at their starting 1000 until a candidate is
                                    // found, so this exits early only on an exact match.
                                    if (bestLstarError == 0.0f && bestDeltaE == 0.0f) {
                                        break;
                                    }
                                    //currentLstar less than lstar
                                    if (currentLstar < lstar) {
                                        bisectToLimit = bisectToLstar;
                                    } else {
                                        lowListLstar = bisectToLstar;
                                    }
                                }

                                // The first pass tries the full chroma, and any match there is the
                                // answer. Later passes lower high when nothing matches and raise
                                // low after a match, keeping the most recent match as the answer.
                                if (bisecting) {
                                    //if possibleAnswer is found
                                    if (possibleAnswerss != null) {
                                        answer = (Cam16)possibleAnswerss;
                                        break;
                                    }

                                    bisecting = false;
                                } else {
                                    //if possibleAnswer is null
                                    if (possibleAnswerss == null) {
                                        //lower the high chroma bound
                                        high = currentChroma;
                                    } else {
                                        //bisect
                                        answer = (Cam16)possibleAnswerss;
                                        low = currentChroma;
                                    }
                                }
                            }

                            // With no match at any chroma, the plain lightness color is used.
                            if (answer == null) {
                                baseColor = ColorConverter.lstarToInt(lstar);
                            } else {
                                baseColor = answer.toInt(ColorSpaces.DEFAULT_VIEWING);
                            }
                        }
                    }

                    // Keeps the low 24 RGB bits and puts alphaByte in the top byte, so 0xFF3366CC
                    // with alphaByte 128 becomes 0x803366CC.
                    baseColor = baseColor & 16777215 | alphaByte << 24;
                }

                //transform baseColor & stateSet to listItems
                ++listSize;
                // Growth when full: the 21st item copies the 20 existing entries into an array of
                // 40.
                if (listSize > colorList.length) {
                    final int[] preColorList = new int[listSize - 1 <= 4 ? 8 : (listSize - 1) * 2];
                    System.arraycopy(colorList, 0, preColorList, 0, listSize - 1);
                    colorList = preColorList;
                }

                colorList[listSize - 1] = baseColor;
                if (listSize > stateSpecList.length) {
                    // Same growth for the spec list, built by reflection as an array of int[] of
                    // the matching size.
                    Object[] newSpecList = (Object[]) Array.newInstance(stateSpecList.getClass().getComponentType(), listSize - 1 > 4 ? (listSize - 1) * 2 : 8);
                    System.arraycopy(stateSpecList, 0, newSpecList, 0, listSize - 1);
                    newSpecList[listSize - 1] = stateSet;
                    stateSpecList = (int[][])newSpecList;
                } else {
                    //push pre & new stateSet
                    stateSpecList[listSize - 1] = stateSet;
                }
            }
        } //while

        //compose colorStateList
        int[] colors = new int[listSize];
        // Copies only the used entries so the arrays passed to ColorStateList have no trailing
        // empty slots; an empty selector yields zero-length arrays.
        int[][] stateSpecs = new int[listSize][];
        System.arraycopy(colorList, 0, colors, 0, listSize);
        System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);

        //compose colorStateList
        return new ColorStateList(stateSpecs, colors);
    }

}
