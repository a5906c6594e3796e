/*
 * A device scene whose body starts as a translated loading message and whose header shows the
 * device name beside a close icon. The body is a SwitchGroup holding a panel with the status
 * label. Subclasses switch content in and use showLoadError, reset and isLoaded to move between
 * the loading, error and loaded states. fitModelToScreen and rotateModelPortrait size the scene
 * root from the device layout's portrait dimensions and the screen size.
 */
package ui.device;

import app.core.CloudApp;
import app.core.Logger;

import com.jalrerio.cloudapp.common.net.ApiException;

import dial.ui.Label;
import dial.ui.SingleChildLayout;

import display.OrientationType;

import platform.Platform;

import i18n.Translations;

import java.net.UnknownHostException;

import geom.Size;

import model.Device;
import model.DeviceLayout;

import style.Icon;
import style.Panel;
import style.StyleSource;
import style.SwitchGroup;
import style.Widget;

public abstract class LoadingDeviceScene extends CloudDeviceScene {
    protected final Device device;
    protected final DeviceLayout deviceLayout;
    protected ArmingPanel panel;
    protected Icon cloudIcon;
    protected Icon closeButton;
    protected Label statusLabel;
    protected SwitchGroup contentGroup;
    protected Widget<?> loadingIndicator;
    protected SwitchGroup bodyGroup;

    public LoadingDeviceScene(CloudApp cloudApp, Device device) {
        super(cloudApp);
        this.device = device;
        this.deviceLayout = device.getLayout();
    }

    private boolean isConnectionError(Throwable th) {
        if (th instanceof UnknownHostException) {
            return true;
        }
        // An unknown host or an API status of 503 counts as the device being unreachable; anything
        // else is treated as a real failure.
        return (th instanceof ApiException) && ((ApiException) th).getStatusCode() == 503;
    }

    @Override
    protected final Widget<?> createBody() {
        bodyGroup = new SwitchGroup();
        this.statusLabel = (Label) new Label(Translations.translate("device.loading")).applyStyle(UiStyles.labelStyle);
        Panel layout = new Panel(new SingleChildLayout()).add(statusLabel);
        // This panel serves as both the loading indicator and the error display, since
        // showLoadError reuses its label.
        this.loadingIndicator = layout;
        this.contentGroup = new SwitchGroup(layout);
        return this.contentGroup;
    }

    @Override
    protected final ArmingPanel createHeader() {
        cloudIcon = Icon.of(getHost().platform.getAssets().getTexture("common/icons/title_cloud.png"));
        Icon closeIcon = closeButton = Icon.of(getHost().platform.getAssets().getTexture("common/icons/title_close.png"));
        // Because the icon is not null, the panel aligns its texts left. Clicks on the icon close
        // the scene through the base class.
        panel = new ArmingPanel(closeIcon, this.device.getName());
        return panel;
    }

    @Override
    protected final StyleSource createView() {
        // No style source is given to the scene root.
        return null;
    }

    protected final void fitModelToScreen() {
        float viewWidth = deviceLayout.getWidth(OrientationType.PORTRAIT);
        float viewHeight = deviceLayout.getHeight(OrientationType.PORTRAIT);
        Size availableSize = getSize();
        float width = availableSize.getWidth();
        float height = availableSize.getHeight();
        float aspectW = width / viewWidth;
        float aspectH = height / viewHeight;
        // Scales by the smaller ratio so the whole portrait layout fits, then centres it along the
        // other axis. Example: a 1000x800 screen and a 400x400 layout give ratios 2.5 and 2, so
        // the width becomes 800, placed at x 100.
        if (aspectW > aspectH) {
            float modelWidth = viewWidth * aspectH;
            sceneRoot.setSize(modelWidth, height);
            sceneRoot.setPosition((width - modelWidth) / 2.0f, 0.0f);
            return;
        }
        // When the width ratio is not larger, the full width is used and the model is centred
        // vertically.
        float modelHeight = viewHeight * aspectW;
        sceneRoot.setSize(width, modelHeight);
        sceneRoot.setPosition(0.0f, (height - modelHeight) / 2.0f);
    }

    public final void showLoadError(Throwable error) {
        String key;
        if (isConnectionError(error)) {
            // Connection problems are logged only at trace level; other errors are logged with
            // their throwable at error level.
            Logger.trace("Device unavailable: " + error.getMessage());
            key = "device.load_error.conn";
        } else {
            Logger.error("Error loading model", error);
            key = "device.load_error";
        }

        statusLabel.setText(Translations.translate(key));
        // Showing the indicator panel puts the error message in place of any loaded content.
        contentGroup.show(loadingIndicator);
    }

    /** Whether the body shows the loaded content rather than the loading text. */
    protected final boolean isLoaded() {
        // False before createBody has run; after that, true whenever the loading panel is hidden.
        return contentGroup != null && !loadingIndicator.isVisible();
    }

    /** Shows the loading text again, in place of the content. */
    protected final void reset() {
        statusLabel.setText(Translations.translate("device.loading"));
        contentGroup.show(loadingIndicator);
    }

    protected final void rotateModelPortrait() {
        Size availableSize = getSize();
        // Width and height are swapped because the view is turned a quarter turn, and the content
        // is then translated by minus the new height.
        float width = availableSize.getHeight();
        float height = availableSize.getWidth();
        // quarter turn (pi / 2)
        view.setRotation(1.5707964f);
        sceneRoot.content.setTranslation(0.0f, -height);
        sceneRoot.setSize(width, height);
    }

    protected final boolean isJavaModel() {
        // True when the host platform reports the Java type.
        return getHost().platform.getType() == Platform.Type.JAVA;
    }
}
