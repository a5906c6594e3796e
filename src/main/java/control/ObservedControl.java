/*
 * Scaled control of type code 2 tied to an Alarm. The constructor registers this control as the
 * alarm's listener, and each rename is copied into the alarm's tag.
 */
package control;

import alarm.Alarm;

public class ObservedControl extends ScaledControl {

    private final Alarm binding;

    public ObservedControl(Alarm binding) {
        super(2);
        this.binding = binding;
        binding.setListener(this);
    }

    @Override
    public void setName(String newName) {
        super.setName(newName);
        binding.setTag(newName);
    }

    public Alarm getBinding() {
        return binding;
    }
}
