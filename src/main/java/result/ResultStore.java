/*
 * Is the one list model the main window shows; add appends a batch's title and then its rows in
 * order.
 */
package result;

import javax.swing.DefaultListModel;

public final class ResultStore {
	public static final DefaultListModel<Object> model= new DefaultListModel<Object>();

	public static final void add(TransResults tr) {
		model.addElement(tr.title);
		for (ResultItem item : tr.items)
			model.addElement(item);
	}
}
