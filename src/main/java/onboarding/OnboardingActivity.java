/*
 * Base screen that pages through a list of slides: onCreate binds the views and buttons, the
 * setters store slides or styling and redraw, and Next advances until the last slide, where it
 * calls onDonePressed. showSlide is the single renderer and draws nothing until onCreate has bound
 * the root view, so subclasses configure the screen after calling super.onCreate.
 */
package onboarding;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bellanix.freedom.R;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows slides one at a time, with Skip, and Next that becomes Done on the last slide. With
 * progress enabled, a row of dots marks the current slide in the active colour. Subclasses set the
 * slides in onCreate and decide what skip and done do.
 */
public abstract class OnboardingActivity extends BaseActivity {

    private List<IntroSlide> slides = new ArrayList<>();
    /**
     * Index into slides; setSlides puts it back to 0.
     */
    private int current;
    private boolean progressEnabled;
    private int activeColor = android.R.color.black;
    private int inactiveColor = android.R.color.darker_gray;

    private View root;
    private ImageView imageView;
    private TextView titleView;
    private TextView descriptionView;
    private LinearLayout dotsLayout;
    private Button nextButton;

    public abstract void onSkipPressed();

    public abstract void onDonePressed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        root = findViewById(R.id.onboarding_root);
        imageView = findViewById(R.id.onboarding_image);
        titleView = findViewById(R.id.onboarding_title);
        descriptionView = findViewById(R.id.onboarding_description);
        dotsLayout = findViewById(R.id.onboarding_dots);
        nextButton = findViewById(R.id.onboarding_next);
        findViewById(R.id.onboarding_skip).setOnClickListener(v -> onSkipPressed());
        nextButton.setOnClickListener(v -> onNextClicked());
    }

    public void setSlides(List<IntroSlide> slides) {
        this.slides = slides;
        current = 0;
        showSlide();
    }

    public void setProgressEnabled(boolean progressEnabled) {
        this.progressEnabled = progressEnabled;
        showSlide();
    }

    public void setActiveColor(int colorRes) {
        this.activeColor = colorRes;
        showSlide();
    }

    public void setInactiveColor(int colorRes) {
        this.inactiveColor = colorRes;
        showSlide();
    }

    /**
     * With three slides, taps at index 0 and 1 advance and a tap at 2 calls onDonePressed. With no
     * slides, 0 < -1 fails, so the first tap calls onDonePressed.
     */
    private void onNextClicked() {
        if (current < slides.size() - 1) {
            current++;
            showSlide();
        } else {
            onDonePressed();
        }
    }

    private void showSlide() {
        // Covers calls made before onCreate binds the views, and an empty list, where get(current)
        // would be out of range.
        if (root == null || slides.isEmpty()) {
            return;
        }
        IntroSlide slide = slides.get(current);
        imageView.setImageResource(slide.getDrawable());
        titleView.setText(slide.getTitle());
        titleView.setVisibility(TextUtils.isEmpty(slide.getTitle()) ? View.GONE : View.VISIBLE);
        descriptionView.setText(slide.getDescription());
        // The slide's text colour serves the title and the description alike.
        if (slide.getTitleColor() != 0) {
            titleView.setTextColor(ContextCompat.getColor(this, slide.getTitleColor()));
            descriptionView.setTextColor(ContextCompat.getColor(this, slide.getTitleColor()));
        }
        // Text and background colours are never reset, so a later slide left at 0 keeps the
        // colours of the last slide that set them.
        if (slide.getBackgroundColor() != 0) {
            root.setBackgroundColor(ContextCompat.getColor(this, slide.getBackgroundColor()));
        }
        nextButton.setText(current == slides.size() - 1 ? R.string.onboarding_done : R.string.onboarding_next);

        // Dots are rebuilt on every redraw, one per slide: with four slides and current at 1, the
        // second dot gets activeColor and the rest inactiveColor.
        dotsLayout.removeAllViews();
        dotsLayout.setVisibility(progressEnabled ? View.VISIBLE : View.GONE);
        // The progressEnabled test in the loop condition skips the dots entirely when progress is
        // off.
        for (int i = 0; progressEnabled && i < slides.size(); i++) {
            TextView dot = new TextView(this);
            dot.setText("\u25CF");
            dot.setTextSize(18);
            dot.setPadding(8, 0, 8, 0);
            dot.setTextColor(ContextCompat.getColor(this, i == current ? activeColor : inactiveColor));
            dotsLayout.addView(dot);
        }
    }
}
