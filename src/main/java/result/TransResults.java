/*
 * Collects one batch of result rows under a title; its package-visible fields let ResultStore.add
 * read them directly.
 */
package result;

import java.util.ArrayList;
import java.util.List;

public final class TransResults {
	String title;
	final List<ResultItem> items= new ArrayList<ResultItem>();

	public TransResults(String title) {
		this.title= title;
	}

	public final void add(ResultItem item) {
		items.add(item);
	}

	public final void setTitle(String title) {
		this.title= title;
	}
}
