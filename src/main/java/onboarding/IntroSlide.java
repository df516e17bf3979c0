/*
 * Data for one onboarding page; title, description and image are fixed, while the colours may be
 * set afterwards.
 */
package onboarding;

/**
 * One page of an OnboardingActivity: a title, a description and an image, with colour resources
 * for its text and background (0 keeps the screen's own).
 */
public class IntroSlide {

    private final String title;
    private final String description;
    private final int drawable;
    /**
     * A colour resource id, not a colour value; OnboardingActivity applies it to the description
     * too.
     */
    private int titleColor;
    /**
     * A colour resource id for the page background; it stays 0 when never set.
     */
    private int backgroundColor;

    public IntroSlide(String title, String description, int drawable) {
        this.title = title;
        this.description = description;
        this.drawable = drawable;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getDrawable() {
        return drawable;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int colorRes) {
        this.titleColor = colorRes;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int colorRes) {
        this.backgroundColor = colorRes;
    }
}
