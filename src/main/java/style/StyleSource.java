package style;

import java.util.HashMap;
import java.util.Map;

import style.StyleKey.KeyValue;
import style.StyleKey.StyleState;

/**
 * Style rules by element class, set on a container for all its descendants. A lookup tries the
 * element's style class, then its superclasses.
 */
public class StyleSource {
	private final Map<Class<?>, StyleSet> rules;

	private StyleSource(Map<Class<?>, StyleSet> rules) {
		this.rules = rules;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {
		private final Map<Class<?>, StyleSet> rules = new HashMap<>();

		/** Adds values for elements of the class (and its subclasses). */
		public Builder with(Class<?> type, KeyValue<?>... values) {
			return with(type, StyleSet.of(values));
		}

		public Builder with(Class<?> type, StyleSet set) {
			StyleSet old = rules.get(type);
			rules.put(type, old == null ? set : old.overlay(set));
			return this;
		}

		public StyleSource build() {
			return new StyleSource(new HashMap<>(rules));
		}
	}

	/** The value for the context, or null when no rule sets it. The state comes from the context. */
	public <V> V lookup(StyleKey<V> key, StyleState state, StyleContext<?> context) {
		for (Class<?> c = context.getSelfClass(); c != null; c = c.getSuperclass()) {
			StyleSet set = rules.get(c);
			if (set != null) {
				V value = set.lookup(key, context);
				if (value != null) {
					return value;
				}
			}
		}
		return null;
	}
}
