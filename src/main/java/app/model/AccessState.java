/*
 * Access state in which only ACCESS_OK counts as accessible.
 */
package app.model;

public enum AccessState {
  UNKNOWN,
  NO_ACCESS,
  ACCESS_OK;

  public boolean isAccessible() {
    return this == ACCESS_OK;
  }
}
