/*
 * Message of type ADD_JOB carrying one job, whose reference reset drops.
 */
package app.jobs;

import app.messaging.Message;
import app.messaging.MessageType;
import jobqueue.Job;

public class AddJob extends Message{
  private Job job;
  
  public AddJob(){
    super(MessageType.ADD_JOB);
  }
  
  @Override
  protected void reset(){
    this.job=null;
  }

  public Job getJob(){
    return this.job;
  }
  
  public void setJob(Job j){
    this.job = j;
  }

}
