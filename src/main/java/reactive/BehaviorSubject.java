package reactive;

/**
 * A Subject that keeps its latest value; a new observer gets that value at once.
 */
public class BehaviorSubject<T> extends Subject<T>
{
    private final io.reactivex.subjects.BehaviorSubject<T> state;

    public BehaviorSubject(T value)
    {
        this(io.reactivex.subjects.BehaviorSubject.createDefault(value));
    }

    private BehaviorSubject(io.reactivex.subjects.BehaviorSubject<T> state)
    {
        super(state);
        this.state = state;
    }

    public static <T> BehaviorSubject<T> create(T value)
    {
        return new BehaviorSubject<>(value);
    }

    public static <T> BehaviorSubject<T> createDefault(T value)
    {
        return new BehaviorSubject<>(value);
    }

    public T get()
    {
        return state.getValue();
    }

    public T getValue()
    {
        return get();
    }

    /** Emits the value only when it differs from the current one. */
    public void set(T value)
    {
        if (value == null ? get() != null : !value.equals(get())) {
            emit(value);
        }
    }

    public void setValue(T value)
    {
        set(value);
    }
}
