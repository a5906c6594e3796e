package reactive;

import io.reactivex.subjects.PublishSubject;

/**
 * Passes each emitted value to the observers subscribed at that moment; a thin layer over RxJava's
 * PublishSubject. Observers hear only of values, not of errors or completion.
 */
public class Subject<T> extends Observable<T> implements Observables<T>
{
    final io.reactivex.subjects.Subject<T> subject;

    Subject(io.reactivex.subjects.Subject<T> subject)
    {
        super(subject);
        this.subject = subject;
    }

    public static <T> Subject<T> create()
    {
        return new Subject<>(PublishSubject.<T>create());
    }

    public void emit(T value)
    {
        subject.onNext(value);
    }

    public void onNext(T value)
    {
        emit(value);
    }

    /** A listener that emits each value it receives on this subject. */
    public Observables.Listener<T> slot()
    {
        return this::emit;
    }

    @Override
    public Subscription subscribe(Observables.Observer<? super T> observer)
    {
        io.reactivex.disposables.Disposable d = subject.subscribe(observer::onChanged);
        return new Subscription()
        {
            @Override
            public void close()
            {
                d.dispose();
            }

            @Override
            public void request(long n)
            {
            }
        };
    }
}
