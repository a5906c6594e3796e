/*
 * One-method interface mapping any Object value to another Object, untyped both ways.
 */
package callbacks;

public interface ValueConverter {
  Object convert(Object value);
}
