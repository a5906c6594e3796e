package firebase;

import N.o_2;

import java.io.Serializable;

import jobs.a_2;

public class SubscribeTokenJob extends a_2 implements Serializable {
  public SubscribeTokenJob() {
    super(new o_2(10)
      .i()
      .h()
      .k("SubscribeTokenJob"));
  }

  @Override
  public void m() {
    FirebaseTokenManager.getInstance().subscribeToken();
  }
}
