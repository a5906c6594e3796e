package app.jobs;

import app.messaging.Message;
import app.messaging.MessageType;
import job.SchedulerConstraint;

public class Scheduler extends Message{
  private int action;
  private SchedulerConstraint scheduleInfo;
  
  public Scheduler(){
    super(MessageType.SCHEDULER);
  }
  
  /**
   * Clears the constraint but leaves action at its last value.
   */
  @Override
  protected void reset(){
    this.scheduleInfo=null;
  }
  
  public SchedulerConstraint getScheduleInfo(){
    return this.scheduleInfo;
  }
  
  public int  getAction(){
    return this.action;
  }
  
  /**
   * Action and constraint are always replaced together.
   */
  public void setSchedule(int action, SchedulerConstraint constraint){
    this.action = action;
    this.scheduleInfo = constraint;
  }
}
