package app.devices;

import java.util.concurrent.Semaphore;

import app.observable.ObservableValue;

/**
 * The sync gate is a device list state lock made of
 * {@link #MAX_PERMITS} permits: single permits can be
 * held in parallel, while taking all of them locks the
 * gate for everyone else.
 */
public class SyncGate {

    /**
     * Count of permits held by the gate.
     */
    private static final int MAX_PERMITS = 10;

    /**
     * Ten permits are available. acquireAll blocks until every single-permit holder has released.
     */
    private final Semaphore permits = new Semaphore(MAX_PERMITS);

    /**
     * Contains true while all permits were taken
     * by {@link #acquireAll()}, false otherwise.
     */
    public final ObservableValue<Boolean> state = new ObservableValue<>(false);

    /**
     * Releases all gate permits and emits the
     * gate is open state using the observable.
     */
    public void releaseAll() {
        // Must only follow a successful acquireAll. Semaphore does not cap releases, so an extra
        // call raises the count above ten.
        permits.release(MAX_PERMITS);
        this.state.setValue(false);
    }

    /**
     * Releases a single gate permit.
     */
    public void release() {
        permits.release();
    }

    /**
     * Acquires all gate permits and emits the
     * gate is locked state using the observable.
     *
     * @throws InterruptedException
     */
    public void acquireAll() throws InterruptedException {
        permits.acquire(MAX_PERMITS);
        // The state turns true only after all permits are held. An interrupted acquire leaves it
        // unchanged.
        this.state.setValue(true);
    }

    /**
     * Acquires a single gate permit.
     *
     * @throws InterruptedException
     */
    public void acquire() throws InterruptedException {
        permits.acquire();
    }

}
