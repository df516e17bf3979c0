/*
 * Loads the default shared preferences into currency when the fragment attaches, for subclasses to
 * read.
 */
package base;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

/**
 * Base of the app's fragments. currency holds the default shared preferences, where the chosen
 * currency is kept; it is set once the fragment is attached.
 */
public class BaseFragment extends Fragment {

    /**
     * Null until onAttach. Subclasses such as OverviewFragment read it in onResume, which comes
     * after attach.
     */
    protected SharedPreferences currency;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        currency = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
