/*
 * Message of type CANCEL that exposes a job group tag and a tag array through getters. getParent
 * always returns null, and reset leaves both fields as they are.
 */
package app.jobs;

import app.messaging.Message;
import app.messaging.MessageType;
import app.queue.JobGroup;
import app.queue.JobTag;

public class Cancel extends Message{

  private JobTag jobGroup;
  private String[] tags;
  
  public Cancel(){
    super(MessageType.CANCEL);
  }

  @Override
  protected void reset(){
  }
  
  public JobGroup.Item getParent(){
    return null;
  }
  
  public JobTag getJobGroup(){
    return this.jobGroup;
  }
  
  public String[] getTags(){
    return this.tags;
  }
}
