/*
 * Message of type RUN_JOB_RESULT pairing a job holder with its result object and an integer result
 * code.
 */
package app.jobs;

import app.messaging.Message;
import app.messaging.MessageType;
import jobs.JobHolder;

public class RunJobResult extends Message{
  private JobHolder job;
  private Object result;
  private int    resultCode;
  
  public RunJobResult(){
    super(MessageType.RUN_JOB_RESULT);
  }
  
  /**
   * Clears only the job holder; result and resultCode keep their last values until they are set
   * again.
   */
  @Override
  protected void reset(){
    this.job=null;
  }
  
  public JobHolder getJob(){
    return this.job;
  }

  public int getResultCode(){
    return this.resultCode;
  }
  
  public Object getResult(){
    return result;
  }

  public void setJob(JobHolder job){
    this.job = job;
  }
  
  public void setResultCode(int resultCode){
    this.resultCode = resultCode;
  }
  
  public void setResult(Object result){
    this.result = result;
  }
}
