/*
 * Keeps this app's Firebase push token registered with the backend for the logged-in user. Token
 * refreshes and explicit sends only queue a `SubscribeTokenJob` on the application's job manager.
 * When that job runs, it calls `subscribeToken`, which rechecks login, fetches the current token
 * and registers it. Any registration error is rethrown unchecked to the job.
 */
package firebase;

import android.app.Application;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jalrerio.cloudapp.android.AndroidApp;

import api.AuthTokens;
import app.core.AppContext;
import app.core.Logger;
import lombok.SneakyThrows;

public class FirebaseTokenManager {
  /**
   * Single shared instance, created eagerly and returned by `getInstance`.
   */
  private static FirebaseTokenManager INSTANCE = new FirebaseTokenManager();

  private void sendTokenToServer(Application application) {
    ((AndroidApp) application).jobManager.post(new SubscribeTokenJob());
  }

  public static FirebaseTokenManager getInstance() {
    return INSTANCE;
  }

  @SneakyThrows
  void subscribeToken() {
    // Login is checked again here because the user may log out between queuing the job and running
    // it.
    AuthTokens authTokens = AppContext.getInstance().apiClient;
    if (!authTokens.isLoggedIn()) {
      Logger.trace("User logged out before sending Firebase token; aborting...");
      return;
    }
    String token = FirebaseInstanceId.getInstance().getToken();

    if (token == null) {
      Logger.error("Firebase token vanished (?); aborting...");
      return;
    }

    // `@SneakyThrows` lets this checked `Throwable` escape the method without a `throws` clause,
    // so the running job sees the failure.
    Throwable error = authTokens.registerPushToken(token, "android").getError();
    if (error != null) {
      throw error;
    }

    Logger.trace("Firebase token subscribed");
  }

  public void onTokenRefresh(Application application, String token) {
    Logger.trace("Firebase token updated");
    // If we're logged in, send this token to the server.
    if (AppContext.getInstance().apiClient.isLoggedIn()) {
      sendTokenToServer(application);
    }
  }

  /**
   * Posts a job whenever a token exists, with no login check here; `subscribeToken` aborts later
   * if the user is logged out.
   */
  public void sendCurrentToken(Application application) {
    String token = FirebaseInstanceId.getInstance().getToken();
    if (token != null) {
      Logger.trace("sendToken");
      sendTokenToServer(application);
    }
  }
}
