/*
 * Holds a padding value and publishes it to listeners through a subject. Until enable is called,
 * the published value is the padding given at construction. After that it is a new Padding with
 * the same four edges, unless the original is ZERO. Subscriptions made through addListener are
 * kept in a group that release and close dispose. The getters return forms with the vertical part,
 * the horizontal part or both set to zero.
 */
package ui.device;

import geometry.Padding;

import reactive.Observables;
import reactive.Subject;
import reactive.Subscription;

public class SceneTransform implements Subscription {
    private final Subject<SceneTransform> listeners = Subject.create();
    private final Subscription.Group subscription = new Subscription.Group();
    private Padding originalTransform;
    private Padding currentTransform;
    private boolean ready;

    public SceneTransform() {
        this(Padding.ZERO);
    }

    public SceneTransform(Padding padding) {
        this.originalTransform = padding;
        this.currentTransform = padding;
    }

    private void applyTransform() {
        Padding published;
        // ZERO is compared by identity, so it remains the shared instance even after enabling.
        if (originalTransform == Padding.ZERO || !ready) {
            published = originalTransform;
        } else {
            published = new Padding(originalTransform.getLeft(), originalTransform.getTop(), originalTransform.getRight(), originalTransform.getBottom());
        }

        currentTransform = published;
        // Listeners are notified on every call, even when the value has not changed.
        listeners.emit(this);
    }

    public Padding getTransformZeroOffset() {
        // ZERO is returned as is; any other value is returned as a mutable form with both axes set
        // to zero.
        return currentTransform == Padding.ZERO ? Padding.ZERO : currentTransform.toMutable().setVertical(0.0f).setHorizontal(0.0f);
    }

    public void release() {
        subscription.close();
    }

    public void enable() {
        ready = true;
        applyTransform();
    }

    @Override
    public void close() {
        release();
    }

    public void addListener(Observables.Listener<SceneTransform> listener) {
        subscription.add(listeners.subscribe(listener));
        // A listener added later gets the current value at once, unless that value is ZERO.
        if (currentTransform != Padding.ZERO) {
            listener.onChanged(this);
        }
    }

    public Padding getTransformZeroY() {
        return currentTransform == Padding.ZERO ? Padding.ZERO : currentTransform.toMutable().setVertical(0.0f);
    }

    public Padding getTransformZeroX() {
        return currentTransform == Padding.ZERO ? Padding.ZERO : currentTransform.toMutable().setHorizontal(0.0f);
    }
}
