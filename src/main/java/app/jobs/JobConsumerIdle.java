/*
 * Message of type JOB_CONSUMER_IDLE carrying a payload and a delay.
 */
package app.jobs;

import app.messaging.Message;
import app.messaging.MessageType;

public class JobConsumerIdle extends Message{
  
  private Object payload;
  private long delay;

  public JobConsumerIdle(){
    super(MessageType.JOB_CONSUMER_IDLE);
  }
  
  /**
   * Clears only the payload, so the previous delay stays in place until setDelay is called again.
   */
  @Override
  protected void reset(){
    this.payload=null;
  }

  public long getDelay(){
    return delay;
  }

  public Object getPayload(){
    return this.payload;
  }
  
  public void setDelay(long delay){
    this.delay = delay;
  }
  
  public void setPayload(Object payload){
    this.payload = payload;
  }
}
