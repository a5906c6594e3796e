package requests;

/** A request whose result is read once it has arrived. */
public interface PendingRequest {
  Object getResult();
}
