/*
 * Message of type CONSTRAINT_CHANGE carrying one enabled flag.
 */
package app.jobs;

import app.messaging.Message;
import app.messaging.MessageType;

public class ConstraintChange extends Message{
  private boolean enabled;

  public ConstraintChange(){
    super(MessageType.CONSTRAINT_CHANGE);
  }

  @Override
  protected void reset(){
    // Returning the flag to false means a message whose setEnabled is never called reports
    // disabled.
    this.enabled = false;
  }

  public boolean isEnabled(){
    return this.enabled;
  }

  public void setEnabled(boolean enabled){
    this.enabled = enabled;
  }
}
