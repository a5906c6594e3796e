/*
 * Message of type CALLBACK reporting a job's status, progress or failure. Each of the three
 * setters overwrites the status and the job along with its own extra values.
 */
package app.jobs;

import app.messaging.Message;
import app.messaging.MessageType;
import jobqueue.Job;

public class Callback extends Message{
  private int status;
  private int progress;
  private boolean success;
  private Job job;
  private Throwable error;
  
  public Callback(){
    super(MessageType.CALLBACK);
  }
  
  /**
   * Clears only the job and error; status, progress and success keep their last values until a
   * setter runs again.
   */
  @Override
  protected void reset(){
    this.job=null;
    this.error=null;
  }

  public void setJobStatus(Job j, int status){
    this.status = status;
    this.job = j;
  }

  public void setJobProgress(Job j, int status, int progress){
    this.status = status;
    this.progress = progress;
    this.job = j;
  }

  public void setJobFailure(Job j, int status, boolean success, Throwable error){
    this.status = status;
    this.success = success;
    this.job = j;
    this.error = error;
  }
}
