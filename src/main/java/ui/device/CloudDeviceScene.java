/*
 * Base class for overlay screens. On attach it builds a scene root with a header panel and a body,
 * and on detach it tears them down. onAttach creates the root from createView and applies any
 * stored background. It then adds a vertical panel holding the createHeader and createBody
 * results, before calling the onCreateContent hook. onDetach closes subscriptions, removes the
 * root and calls onReleaseContent. The lifecycle overrides are final, so subclasses customise only
 * through the hooks and the three abstract factories.
 */
package ui.device;

import app.core.CloudApp;
import app.layout.ScaleFlowLayout;
import app.layout.VerticalLayout;
import app.ui.screen.ScreenStack;

import disposables.DisposableBag;

import reactive.Observables;
import reactive.Subscription;

import dial.ui.Button;
import style.Panel;
import style.RootGroup;
import style.StyleKey;
import style.StyleSource;
import style.Spacing;
import style.Widget;

public abstract class CloudDeviceScene extends ScreenStack.OverlayScreen {
    protected final Subscription.Group disposables = new Subscription.Group();
    /** The scene's reactive subscriptions, dropped when it detaches. */
    protected final DisposableBag subscriptions = new DisposableBag();
    public RootGroup sceneRoot;
    private Spacing background;

    CloudDeviceScene(CloudApp cloudApp) {
        super(cloudApp);
    }

    private void attachModelViews(RootGroup rootView) {
        Panel contentView = new Panel(new VerticalLayout());
        ArmingPanel header = createHeader();
        // Either factory may return null, and that part is then left out of the vertical panel.
        if (header != null) {
            contentView.add(header.withLayout(VerticalLayout.HEADER));
            header.getClickEvents().subscribe(new Observables.Observer<Button>() {
                @Override
                public void onChanged(Button button) {
                    // Any click on the header's icon leaves the scene, popping it or exiting the
                    // app when it is the last one.
                    getHost().getSceneController().popOrExit();
                }
            });
        }
        Widget<?> body = createBody();
        if (body != null) {
            contentView.add(body.withLayout(VerticalLayout.BODY));
        }
        rootView.add(contentView);
    }

    @Override
    public final void onAttach() {
        super.onAttach();
        // A new root is built on every attach, so a scene that is attached again starts from fresh
        // widgets.
        sceneRoot = overlay.createRoot(ScaleFlowLayout.topAligned().setMaxPerLine(0).setFlipped(), createView(), view);
        sceneRoot.setViewport(getSize());
        // Uses the background stored by setBackground, which may have been set before the root existed.
        sceneRoot.applyStyle(StyleKey.background.withValue(background));
        attachModelViews(sceneRoot);
        onCreateContent();
    }

    @Override
    public final void onHide() {
        super.onHide();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        disposables.close();
        subscriptions.clear();
        overlay.removeRoot(sceneRoot);
        view.removeAll();
        // Cleared so that a later setBackground only stores its value rather than styling a root
        // that was removed.
        sceneRoot = null;
        onReleaseContent();
    }

    @Override
    public final void bindListeners() {
        super.bindListeners();
        // onActivate runs each time listeners are bound, after the base class has bound its own.
        onActivate();
    }

    protected CloudApp getHost() {
        return (CloudApp) this.app;
    }

    protected void onCreateContent() {
    }

    protected void onReleaseContent() {
    }

    protected void onActivate() {
    }

    protected void setBackground(Spacing background) {
        // The value is kept even while there is no root, for onAttach to apply later.
        this.background = background;
        if (sceneRoot != null) {
            sceneRoot.applyStyle(StyleKey.background.withValue(background));
        }
    }

    protected abstract Widget<?> createBody();

    protected abstract ArmingPanel createHeader();

    protected abstract StyleSource createView();
}
