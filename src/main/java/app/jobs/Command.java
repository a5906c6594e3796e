/*
 * Message of type COMMAND holding a priority and a runnable. Reset sets the priority to -1 and
 * drops the runnable.
 */
package app.jobs;

import app.messaging.Message;
import app.messaging.MessageType;

public class Command extends Message{
  private int priority;
  private Runnable command;
  
  public Command(){
    super(MessageType.COMMAND);
  }
  
  @Override
  protected void reset(){
    this.priority=-1;
    this.command=null;
  }

  public int  getPriority(){
    return this.priority;
  }

  public void setPriority(int priority){
    this.priority = priority;
  }
  
  /**
   * Shows only the priority, so a reset command prints as Command[-1].
   */
  public String toString(){
    return "Command["+this.priority+"]";
  }
}
