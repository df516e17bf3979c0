package app.resources;

/** String resource id constants. */
public final class StringIds {

  /**
   * Copied into callers at compile time; recompile them after changing it.
   */
  public static final int firstId = 2131689492;
}
