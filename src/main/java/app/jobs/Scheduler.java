package app.jobs;

import app.messaging.Message;
import app.messaging.MessageType;
import job.SchedulerConstraint;

public class Scheduler extends Message{
  private int priority;
  private SchedulerConstraint scheduleInfo;
  
  public Scheduler(){
    super(MessageType.SCHEDULER);
  }
  
  /**
   * Clears the constraint but leaves priority at its last value.
   */
  @Override
  protected void reset(){
    this.scheduleInfo=null;
  }
  
  public SchedulerConstraint getScheduleInfo(){
    return this.scheduleInfo;
  }
  
  public int  getPriority(){
    return this.priority;
  }
  
  /**
   * Priority and constraint are always replaced together.
   */
  public void setSchedule(int priority, SchedulerConstraint constraint){
    this.priority = priority;
    this.scheduleInfo = constraint;
  }
}
