/*
 * Message of type RUN_JOB carrying one job holder. Reset drops the holder so the message keeps no
 * reference to it.
 */
package app.jobs;

import app.messaging.Message;
import app.messaging.MessageType;
import jobs.JobHolder;

public class RunJob extends Message{
  private JobHolder job;
  
  public RunJob(){
    super(MessageType.RUN_JOB);
  }
  
  @Override
  protected void reset(){
    this.job=null;
  }
  
  public JobHolder getJob(){
    return this.job;
  }
  
  public void setJob(JobHolder job){
    this.job = job;
  }
}
