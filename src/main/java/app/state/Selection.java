package app.state;

import java.util.Objects;

import reactive.Observable;

/**
 * Pairs each value of a stream with a fixed flag.
 */
public final class Selection
{
    /** One value with the flag; equal when both are. */
    public static final class Entry
    {
        public final Object value;
        public final Object flag;

        Entry(Object value, Object flag)
        {
            this.value = value;
            this.flag = flag;
        }

        @Override
        public boolean equals(Object o)
        {
            return o instanceof Entry && Objects.equals(value, ((Entry) o).value)
                    && Objects.equals(flag, ((Entry) o).flag);
        }

        @Override
        public int hashCode()
        {
            return Objects.hash(value, flag);
        }
    }

    private Selection()
    {
    }

    /** Each value of the source as an Entry with the flag; with distinct, repeats are dropped. */
    public static Observable<Entry> pairWith(Observable<?> source, Object flag, boolean distinct)
    {
        Observable<Entry> entries = source.map(value -> new Entry(value, flag));
        return distinct ? entries.distinctUntilChanged() : entries;
    }
}
