/*
 * Glyph contract whose only member returns the char that draws it.
 */
package app.icons;

public interface IconGlyph
{
	char getCharacter ();
}
