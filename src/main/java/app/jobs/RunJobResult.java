package app.jobs;

import app.messaging.Message;
import app.messaging.MessageType;
import app.queue.JobEntry;

public class RunJobResult extends Message{
  private JobEntry job;
  private Object result;
  private int    resultCode;
  
  public RunJobResult(){
    super(MessageType.RUN_JOB_RESULT);
  }
  
  /**
   * Clears only the job. result and resultCode keep their last values until they are set again.
   */
  @Override
  protected void reset(){
    this.job=null;
  }
  
  public JobEntry getJob(){
    return this.job;
  }

  public int getResultCode(){
    return this.resultCode;
  }
  
  public Object getResult(){
    return result;
  }

  public void setJob(JobEntry job){
    this.job = job;
  }
  
  public void setResultCode(int resultCode){
    this.resultCode = resultCode;
  }
  
  public void setResult(Object result){
    this.result = result;
  }
}
