/*
 * Holds a constant display string for the translation title.
 */
package lang;

public final class Labels {
	public static final String translateTitle= "翻译";
}
