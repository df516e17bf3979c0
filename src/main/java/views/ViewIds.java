/*
 * Copies view ids from R.id into static constants so the create, detail and premium screens can
 * look their views up through one class. Each constant holds exactly the value of the R.id field
 * of the same name.
 */
package views;

import com.bellanix.freedom.R;

/**
 * The view ids the create, detail and premium screens look up.
 */
public class ViewIds {
    /**
     * Plain aliases: a view found with dateInput is the same one R.id.dateInput finds.
     */
    public static final int dateInput = R.id.dateInput;
    public static final int nameInput = R.id.nameInput;
    public static final int nameLayout = R.id.nameLayout;
    public static final int amountInput = R.id.amountInput;
    public static final int amountLayout = R.id.amountLayout;
    public static final int saveButton = R.id.saveButton;
    public static final int imageView = R.id.imageView;
    public static final int durationInput = R.id.durationInput;
    public static final int currencyText = R.id.currencyText;
    public static final int currencyLayout = R.id.currencyLayout;
    public static final int pulsator = R.id.pulsator;
    public static final int fab = R.id.fab;
    public static final int bottomNavigation = R.id.bottomNavigation;
    public static final int viewPager = R.id.viewPager;
    public static final int adContainer = R.id.adContainer;
    public static final int ivClose = R.id.ivClose;
    public static final int btnPurchase = R.id.btnPurchase;
    public static final int progressBar = R.id.progressBar;
}
