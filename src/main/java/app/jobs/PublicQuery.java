/*
 * Message of type PUBLIC_QUERY with a query string and an index. The index starts at -1 and
 * returns to -1 on reset. getParent always returns null.
 */
package app.jobs;

import app.messaging.Message;
import app.messaging.MessageType;
import app.queue.PublicJob;

public class PublicQuery extends Message{
  private String query;
  private int index;
  
  public PublicQuery(){
    super(MessageType.PUBLIC_QUERY);
    this.index=-1;
  }
  
  public PublicJob getParent(){
    return null;
  }
  
  @Override
  protected void reset(){
    this.index=-1;
  }
  
  public String getQuery(){
    return this.query;
  }

  public int getIndex(){
    return this.index;
  }

  /**
   * Reports only the index, so a fresh message prints as PublicQuery[-1].
   */
  public String toString(){
    return "PublicQuery["+this.index+"]";
  }
}
