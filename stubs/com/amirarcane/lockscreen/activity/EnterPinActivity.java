// Stand-in for the com.amirarcane lockscreen library (EnterPinActivity) written for this project: a plain PIN screen.
package com.amirarcane.lockscreen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Set mode stores the entered PIN and returns RESULT_OK; check mode returns RESULT_OK when the
 * entered PIN matches the stored one and stays otherwise. Back returns RESULT_FIRST_USER.
 */
public class EnterPinActivity extends Activity {

    private static final String EXTRA_SET_PIN = "set_pin";
    private static final String PREFS_NAME = "lockscreen_pin";
    private static final String KEY_PIN = "pin";

    private boolean setPin;
    private EditText pinInput;

    public static Intent getIntent(Context context, boolean setPin) {
        return new Intent(context, EnterPinActivity.class).putExtra(EXTRA_SET_PIN, setPin);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPin = getIntent().getBooleanExtra(EXTRA_SET_PIN, false);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(setPin ? "Set a PIN" : "Enter your PIN");
        layout.addView(title);
        pinInput = new EditText(this);
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        layout.addView(pinInput);
        Button okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(v -> confirm());
        layout.addView(okButton);
        setContentView(layout);
    }

    private void confirm() {
        String pin = pinInput.getText().toString();
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (pin.isEmpty()) {
            pinInput.setError("Enter a PIN");
        } else if (setPin) {
            prefs.edit().putString(KEY_PIN, pin).commit();
            setResult(RESULT_OK);
            finish();
        } else if (pin.equals(prefs.getString(KEY_PIN, null))) {
            setResult(RESULT_OK);
            finish();
        } else {
            pinInput.setText("");
            pinInput.setError("Wrong PIN");
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_FIRST_USER);
        finish();
    }
}
