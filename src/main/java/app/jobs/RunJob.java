package app.jobs;

import app.messaging.Message;
import app.messaging.MessageType;
import app.queue.JobEntry;

public class RunJob extends Message{
  private JobEntry job;
  
  public RunJob(){
    super(MessageType.RUN_JOB);
  }
  
  /**
   * Drops the entry so the message holds no job reference after a reset.
   */
  @Override
  protected void reset(){
    this.job=null;
  }
  
  public JobEntry getJob(){
    return this.job;
  }
  
  public void setJob(JobEntry job){
    this.job = job;
  }
}
