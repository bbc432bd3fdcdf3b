/*
 * Pairs fixed source text with an optional translation set later; toString gives the source text,
 * which is what TransDialog's list displays.
 */
package core;

public final class WordItem {
	private final String text;
	private String translation;

	public WordItem(String text) {
		this.text= text;
	}

	/* translated 为 false 时给出原文，否则给出译文（无译文时为 fallback） */
	public final String getText(boolean translated, String fallback) {
		// For example, with no translation set, getText(true, "") returns "".
		return !translated ? text : translation == null ? fallback : translation;
	}

	public final void setTranslation(String translation) {
		this.translation= translation;
	}

	@Override
	public final String toString() {
		return text;
	}
}
