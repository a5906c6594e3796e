package app.actions;

/** An action to route; its source tells which kind of handler takes it. */
public final class Action {
  public final Source source;

  public Action(Source source) {
    this.source = source;
  }

  public interface Source {
    Type getType();
  }

  public enum Type {
    JAVA,
    NATIVE
  }
}
