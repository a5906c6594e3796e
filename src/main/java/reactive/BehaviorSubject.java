package reactive;

/**
 * A Subject that keeps its latest value; a new observer gets that value at once. The value may be
 * null (e.g. no selection); RxJava carries no null, so observers are not told of a null.
 */
public class BehaviorSubject<T> extends Subject<T>
{
    private T value;

    public BehaviorSubject(T value)
    {
        super(value == null ? io.reactivex.subjects.BehaviorSubject.create() : io.reactivex.subjects.BehaviorSubject.createDefault(value));
        this.value = value;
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
        return value;
    }

    @Override
    public void emit(T value)
    {
        this.value = value;
        if (value != null) {
            super.emit(value);
        }
    }

    public T getValue()
    {
        return get();
    }

    /** Emits the value only when it differs from the current one; returns the previous value. */
    public T set(T value)
    {
        T previous = get();
        if (value == null ? previous != null : !value.equals(previous)) {
            emit(value);
        }
        return previous;
    }

    public void setValue(T value)
    {
        set(value);
    }
}
