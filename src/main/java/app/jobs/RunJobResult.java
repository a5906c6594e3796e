package app.jobs;

import app.messaging.Message;
import app.messaging.MessageType;
import jobs.Job2;

public class RunJobResult extends Message{
  private Job2 job;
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
  
  public Job2 getJob(){
    return this.job;
  }

  public int getResultCode(){
    return this.resultCode;
  }
  
  public Object getResult(){
    return result;
  }

  public void setJob(Job2 job){
    this.job = job;
  }
  
  public void setResultCode(int resultCode){
    this.resultCode = resultCode;
  }
  
  public void setResult(Object result){
    this.result = result;
  }
}
