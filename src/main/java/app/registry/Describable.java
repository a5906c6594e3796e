package app.registry;

/** Gives a one-line text that describes the object. */
public interface Describable {
  String describe();
}
