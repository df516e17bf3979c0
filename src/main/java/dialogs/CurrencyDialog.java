/*
 * Builds an AlertDialog whose list is an ArrayAdapter over the given currencies, and draws each
 * row with its flag and name. The clicked index maps back into the same list to find the currency
 * code. onCurrencyPicked passes that code on and then dismisses the dialog.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bellanix.freedom.R;

import java.util.ArrayList;

import listeners.CurrencyChangeListener;
import model.CurrencyItem;

/**
 * Lists the currencies with their flags. A pick is handed to the host activity's
 * CurrencyChangeListener.onCurrencyChanged and closes the dialog.
 */
public class CurrencyDialog extends DialogFragment {
    private final ArrayList<CurrencyItem> currencies;

    /**
     * The no-argument form, which fragment re-creation calls, starts with an empty list.
     */
    public CurrencyDialog() {
        this(new ArrayList<>());
    }

    public CurrencyDialog(ArrayList<CurrencyItem> currencies) {
        this.currencies = currencies;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The adapter and the click handler share the currencies list, so a row's position is the
        // same index in both.
        ArrayAdapter<CurrencyItem> adapter = new ArrayAdapter<CurrencyItem>(requireContext(), R.layout.currency_item, currencies) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // Reuses a recycled row when one is given. The flag and name are set on every
                // call, so no old values remain.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.currency_item, parent, false);
                CurrencyItem item = getItem(position);
                ((ImageView) row.findViewById(R.id.ivFlag)).setImageResource(item.getFlag());
                ((TextView) row.findViewById(R.id.tvCurrencyName)).setText(item.getName());
                return row;
            }
        };
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.choose_currency)
                .setAdapter(adapter, (dialog, which) -> onCurrencyPicked(currencies.get(which).getCode()))
                .create();
    }

    /**
     * The host activity must implement CurrencyChangeListener, or the cast throws
     * ClassCastException. The listener is called before the dialog is dismissed.
     */
    private void onCurrencyPicked(String code) {
        ((CurrencyChangeListener) requireActivity()).onCurrencyChanged(code);
        dismiss();
    }
}
