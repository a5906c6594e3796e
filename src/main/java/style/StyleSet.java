/*
 * Keeps an immutable set of per-key entries, sorted by key hash code, and answers typed lookups by
 * binary search. Each entry holds up to four values, one per enabled/selected state. The builders
 * (of, apply, disable, select, overlay) copy and merge into a new set rather than change this one.
 * The static resolve tries the context's own set, then its ancestors' style sources, then the
 * key's default, so a null from lookup lets the search go on.
 */
package style;

import java.util.Arrays;

import style.StyleKey.KeyValue;
import style.StyleKey.StyleState;

/**
 * Immutable collection of key/value mappings that is strongly typed and fast to search.
 * Entries are kept sorted by the hash code of their keys.
 */
public final class StyleSet {
	protected final static StyleSet EMPTY = new StyleSet(new StyleEntry[0]);

	public static StyleSet of(KeyValue<?>... entries) {
		return empty().apply(StyleState.DEFAULT, entries);
	}

	protected StyleEntry<?>[] entries;

	private StyleSet(StyleEntry<?>[] entries) {
		this.entries = entries;
	}

	/**
	 * Builds a new sorted array from this set plus newEntries. A key that is already present is
	 * merged slot by slot: non-null new values win and null slots keep the old value. Other
	 * entries are appended, then everything is re-sorted so binary search still works.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private StyleSet merge(StyleEntry<?>[] newEntries) {
		if(newEntries.length == 0) return this;

		// These search positions refer to the original array. They stay valid because out's first
		// entries.length slots are an unchanged copy until the sort.
		final int[] indexes = new int[newEntries.length];
		int duplicates = 0;

		for(int i = 0; i < newEntries.length; i++) {
			final int index = Arrays.binarySearch(entries, newEntries[i]);

			if(index >= 0) {
				duplicates++;
			}

			indexes[i] = index;
		}

		// Example: 3 existing entries and 2 new ones, one of which shares a key with an existing
		// entry, give 3 + 2 - 1 = 4 slots.
		final StyleEntry[] out = new StyleEntry[entries.length + newEntries.length - duplicates];
		System.arraycopy(entries, 0, out, 0, entries.length);
		int toIndex = entries.length;

		for(int i = 0; i < newEntries.length; i++) {
			final int fromIndex = indexes[i];

			if(fromIndex >= 0) {
				out[fromIndex] = out[fromIndex].merge(newEntries[i]);
			} else {
				out[toIndex] = newEntries[i];
				toIndex++;
			}
		}

		Arrays.sort(out);

		return new StyleSet(out);
	}

	static <V> StyleEntry<V> newEntry(KeyValue<V> keyValue, StyleState state) {
		return new StyleEntry<V>(keyValue, state);
	}

	public static StyleSet empty() {
		return EMPTY;
	}

	/**
	 * Generic style value lookup. Looks up the value in the context's own style set first,
	 * then in the style sources of its ancestors, and falls back to the key's default.
	 */
	public static <V> V resolve(StyleContext<?> context, StyleKey<V> key) {
		// Null means either no local entry or no value for the context's state.
		final V dynamicValue = context.getStyle().lookup(key, context);

		if(dynamicValue != null) {
			return dynamicValue;
		}

		StyleParent parent;

		// A context that is itself a StyleParent starts the walk at its own style source; any
		// other context starts at its parent.
		if(context instanceof StyleParent) {
			parent = (StyleParent) context;
		} else {
			parent = context.getParent();
		}

		while(parent != null) {
			final StyleSource style = parent.getStyleSource();

			if(style != null) {
				// Each ancestor is asked with the requesting context's state, not the ancestor's
				// own.
				final V result = style.lookup(key, context.getState(), context);

				if(result != null) {
					return result;
				}
			}

			parent = parent.getParent();
		}

		return key.resolve(context);
	}

	/**
	 * Apply {@link StyleKey.KeyValue} pairs with the given state.
	 * Will replace matching entries.
	 *
	 * Empty arrays are allowed, and a no-op.
	 */
	public StyleSet apply(StyleState state, KeyValue<?>... entries) {
		if(entries.length == 0) return this;

		final StyleEntry<?>[] newEntries = new StyleEntry<?>[entries.length];

		for(int i = 0; i < entries.length; i++) {
			newEntries[i] = newEntry(entries[i], state);
		}

		return merge(newEntries);
	}

	public StyleSet disable(KeyValue<?>... entries) {
		return apply(StyleState.DISABLED, entries);
	}

	public StyleSet select(KeyValue<?>... entries) {
		return apply(StyleState.SELECTED, entries);
	}

	/**
	 * Lookup for use during rendering or other inner loop operations.  May return null
	 * if there is no local mapping corresponding to key. Returns locally mapped value if present.
	 *
	 * @see #resolve(StyleContext, StyleKey)
	 */
	@SuppressWarnings("unchecked")
	<V> V lookup(StyleKey<V> key, StyleContext<?> context) {
		int low = 0;
		int high = entries.length - 1;

		while (low <= high) {
			final int mid = (low + high) >>> 1;
			@SuppressWarnings("rawtypes")
			final StyleEntry anEntry = entries[mid];
			// Matches only the identical key object and otherwise orders by hash code, the same as
			// compareTo, so the search agrees with the sort.
			final int cmp = anEntry.compareKey(key);

			if (cmp < 0)
				low = mid + 1;
			else if (cmp > 0)
				high = mid - 1;
			else
				return ((StyleEntry<V>) anEntry).valueFor(context);
		}

		return null;
	}

	public StyleSet overlay(StyleSet overlayStyle) {
		// With no local entries, the overlay set itself is returned. Otherwise the overlay's
		// non-null values take precedence.
		if(entries.length == 0) {
			return overlayStyle;
		} else {
			return merge(overlayStyle.entries);
		}
	}

	static class StyleEntry<V> implements Comparable<StyleEntry<V>> {
		public final StyleKey<V> key;
		/**
		 * A null slot means no value for that state.
		 */
		protected V defaultValue, disabledValue, selectedValue, disabledSelectedValue;

		public StyleEntry(StyleKey<V> key, V defaultValue, V disabledValue, V selectedValue, V disabledSelectedValue) {
			this(key);
			this.defaultValue = defaultValue;
			this.disabledValue = disabledValue;
			this.selectedValue = selectedValue;
			this.disabledSelectedValue = disabledSelectedValue;
		}

		public StyleEntry(StyleKey<V> key) {
			this.key = key;
		}

		public StyleEntry(KeyValue<V> keyValue, StyleState state) {
			this(keyValue.key);

			switch(state) {
			case DEFAULT:
				defaultValue = keyValue.value;
				break;
			case DISABLED:
				disabledValue = keyValue.value;
				break;
			case SELECTED:
				selectedValue = keyValue.value;
				break;
			case DISABLED_SELECTED:
				disabledSelectedValue = keyValue.value;
				break;
			}
		}

		private V choose(V orig, V extra) {
			return extra == null ? orig : extra;
		}

		@Override
		public int compareTo(StyleEntry<V> o) {
			if(this.key == o.key) return 0;

			return (this.key.hashCode() < o.key.hashCode()) ? -1 : 1;
		}

		public int compareKey(StyleKey<V> o) {
			if(this.key == o) return 0;

			return (this.key.hashCode() < o.hashCode()) ? -1 : 1;
		}

		/**
		 * Example: a disabled, selected context checks disabledSelectedValue, then disabledValue,
		 * then defaultValue. An enabled, unselected context reads defaultValue directly, which may
		 * be null.
		 */
		public V valueFor(StyleContext<?> context) {
			if(context.isEnabled()) {
				if(context.isSelected()) {
					if(selectedValue != null) return selectedValue;
				}
			} else {
				if(context.isSelected()) {
					if(disabledSelectedValue != null) return disabledSelectedValue;
				}

				if(disabledValue != null) return disabledValue;
			}

			return defaultValue;
		}

		public StyleEntry<V> merge(StyleEntry<V> replacement) {
			return new StyleEntry<V>(key,
					choose(defaultValue, replacement.defaultValue),
					choose(disabledValue, replacement.disabledValue),
					choose(selectedValue, replacement.selectedValue),
					choose(disabledSelectedValue, replacement.disabledSelectedValue)
			);
		}
	}
}
