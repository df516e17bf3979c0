/*
 * Holds two int identifiers as compile-time constants, copied into each reader.
 */
package app.resources;

/** Resource id constants. */
public final class LayoutIds {

  public static final int firstId = 2131361794;
  public static final int secondId = 2131361819;
}
