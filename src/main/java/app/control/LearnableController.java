/*
 * A step control of kind 6 that sends a "run" command on the primary action. The secondary action
 * sends "learn" or "run", depending on the learning flag. Once a command's completion resolves, it
 * emits index 0 for run or 1 for learn on the step index stream. Its display name comes from the
 * label provider unless that is switched off.
 */
package app.control;

import labels.LabelProvider;
import reactive.Result;

public class LearnableController extends StepController {
    private final LabelProvider provider;
    private boolean learning;
    private boolean useProvidedLabel;

    public LearnableController(LabelProvider labelProvider) {
        super(6);
        // The provider label is used by default; with a null provider the display name is then an
        // empty string.
        this.useProvidedLabel = true;
        this.provider = labelProvider;
    }

    public void onPrimary() {
        startRun();
    }

    public void onSecondary() {
        if (isLearning()) {
            learn();
        } else {
            startRun();
        }
    }

    public String getDisplayName() {
        return this.useProvidedLabel ? getProviderLabel() : super.getDisplayName();
    }

    public boolean isLearning() {
        return this.learning;
    }

    public void startRun() {
        Result<Void> commandEvent = sendCommand("run");
        commandEvent.then(aVoid -> onRun(aVoid));
    }

    private void onRun(Void event) {
        notifyCurrent(0);
    }

    public void learn() {
        // Outside learning mode nothing is sent and no index is emitted.
        if (isLearning()) {
            Result<Void> learnEvent = sendCommand("learn");
            learnEvent.then(aVoid -> onLearn(aVoid));
        }
    }

    private void onLearn(Void event) {
        notifyCurrent(1);
    }

    public void setLearning(boolean learning) {
        this.learning = learning;
    }

    public void setUseProvidedLabel(boolean useProvidedLabel) {
        this.useProvidedLabel = useProvidedLabel;
    }

    private String getProviderLabel() {
        return this.provider == null ? "" : this.provider.getLabel();
    }
}
