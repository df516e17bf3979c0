package app.impression;

/**
 * How a view met in a pass relates to the tracked ad views.
 */
public enum ViewType
{
    /** The view lies on an ad view's parent chain (the ad view included). */
    PARENT_VIEW,
    /** The view was reached after an ad view, so it may cover it. */
    OBSTRUCTION_VIEW,
    /** The view was reached before any ad view, so it lies beneath it. */
    UNDERLYING_VIEW
}
