/*
 * Message of type CANCEL_RESULT_CALLBACK with a package-visible job group field that reset leaves
 * untouched.
 */
package app.jobs;

import app.messaging.Message;
import app.messaging.MessageType;
import app.queue.JobGroup;

public class CancelResultCallback extends Message{
  JobGroup group;
  
  public CancelResultCallback(){
    super(MessageType.CANCEL_RESULT_CALLBACK);
  }
  
  @Override
  protected void  reset(){
  }
}
