/*
 * Supplies indexed values as asynchronous results, their labels, and availability.
 */
package app.ui.widget;

import reactive.Result;

public interface ValueSource {
	Result<Integer> valueAt(int index);

	Object labelAt(int index);

	boolean isAvailable();
}
