package app.util;

/** Runnable that calls back into its {@link Reloader} with argument 0. */
final class ReloadTask implements Runnable {

    private final Reloader owner;

    ReloadTask(Reloader owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The owner is always called back with 0; no other state is kept.
        owner.reload(0);
    }
}
