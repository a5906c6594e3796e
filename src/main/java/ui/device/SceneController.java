/*
 * Owns the screen stack of device scenes and builds the shared UiStyles when constructed. Back
 * navigation either pops the top scene or publishes an exit signal. close asks every scene still
 * on the stack to release its content.
 */
package ui.device;

import app.core.CloudApp;
import app.ui.screen.ScreenStack;

import java.util.List;

import reactive.Subscription;

public class SceneController implements Subscription {
    private final CloudApp host;

    private final ScreenStack stack;
    private List<ScreenStack.Screen> items;

    public SceneController(CloudApp host) {
        this.host = host;
        // Styles are built before any scene can be pushed, since the panels read them.
        UiStyles.initStyles(host.platform.getGraphics());
        this.stack = new ScreenStack(host, host.stage.layer) {
            {
                // The anonymous stack's instance initialiser stores its screens list reference, so
                // close walks the same list the stack maintains.
                items = this.screens;
            }

            @Override
            protected ScreenStack.TransitionCallback getPopTransition() {
                // Popping uses the push transition in reverse.
                return createPresenter().reverse();
            }

            @Override
            protected ScreenStack.TransitionCallback getPushTransition() {
                return createPresenter();
            }
        };
    }

    public CloudDeviceScene getTop() {
        return (CloudDeviceScene) stack.top();
    }

    public void popOrExit() {
        // The last remaining scene is never popped; the exit signal is published instead.
        if (stack.size() > 1) {
            stack.pop(getTop());
        } else {
            host.signals.publish(CloudApp.AppSignal.SIGNAL_EXIT);
        }
    }

    @Override
    public void close() {
        for (ScreenStack.Screen item : items) {
            ((CloudDeviceScene) item).onReleaseContent();
        }
    }

    public void push(CloudDeviceScene cloudDeviceScene) {
        stack.push(cloudDeviceScene);
    }
}
