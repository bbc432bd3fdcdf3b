/*
 * Is a display row for one WordItem: refresh caches "source → translation" and toString returns
 * it, so toString gives null before the first refresh.
 */
package result;

import core.WordItem;

public final class ResultItem {
	private final WordItem item;
	private String row;

	public ResultItem(WordItem item) {
		this.item= item;
	}

	public final void refresh() {
		// With no translation the right side is empty, for example "cat → ".
		row= item.getText(false, null).concat(" \u2192 ").concat(item.getText(true, ""));
	}

	@Override
	public final String toString() {
		return row;
	}
}
