/*
 * Persistent, network-requiring background job that registers the current Firebase token through
 * `FirebaseTokenManager.subscribeToken` when it runs.
 */
package firebase;

import jobqueue.JobBuilder;

import java.io.Serializable;

import jobs.RetryableJob;

public class SubscribeTokenJob extends RetryableJob implements Serializable {
  public SubscribeTokenJob() {
    // Tagged so this job type can be found in the queue under a fixed name.
    super(new JobBuilder(10)
      .requireNetwork()
      .persist()
      .setTag("SubscribeTokenJob"));
  }

  @Override
  public void run() {
    FirebaseTokenManager.getInstance().subscribeToken();
  }
}
