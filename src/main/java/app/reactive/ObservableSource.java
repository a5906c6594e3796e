/*
 * Lets an observer subscribe to receive a stream of values.
 */
package app.reactive;

public interface ObservableSource<T> { void subscribe(Observer<? super T> observer); }
