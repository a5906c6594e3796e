package app.jobs;

import app.messaging.Message;
import app.messaging.MessageType;
import jobs.Job2;

public class RunJob extends Message{
  private Job2 job;
  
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
  
  public Job2 getJob(){
    return this.job;
  }
  
  public void setJob(Job2 job){
    this.job = job;
  }
}
