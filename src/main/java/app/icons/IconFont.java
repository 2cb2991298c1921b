/*
 * Icon font contract covering the font name, lookup of glyphs by name, and Typeface loading.
 */
package app.icons;

import android.content.Context;
import android.graphics.Typeface;

public interface IconFont
{
	String getFontName ();

	IconGlyph getGlyph (String name);

	Typeface loadTypeface (Context context);
}
