/*
 * A button-driven calculator whose state is the accumulator, the pending operator and whether the
 * next digit starts a new number. onClick routes each key: C clears, while digits and the point
 * edit the display. Any other key runs calculate, which folds the displayed number into the
 * accumulator with the pending operator and shows the result. For 12 + 3 =, the + stores 12, the 3
 * replaces the display, and = shows 15.
 */
package org.garvivo.android.charamakibattery.calc;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.MathContext;

import org.garvivo.android.charamakibattery.R;
import org.garvivo.android.charamakibattery.activity.BaseActivity;

/**
 * A four-function calculator. Operators apply left to right, as on a pocket calculator.
 */
public class Calculator extends BaseActivity implements View.OnClickListener {
    private TextView display;
    private BigDecimal accumulator = BigDecimal.ZERO;
    private String pendingOperator = null;
    // True when the next digit starts a new number instead of extending the display.
    private boolean startNewNumber = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);

        findViewById(R.id.ImageBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playTapFeedback();
                finish();
            }
        });

        display = (TextView) findViewById(R.id.TextDisplay);
        ViewGroup keys = (ViewGroup) findViewById(R.id.GridKeys);
        // Every child of the grid must be a Button, since onClick casts the view to read its
        // label.
        for (int i = 0; i < keys.getChildCount(); i++) {
            keys.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        playTapFeedback();
        String key = ((Button) view).getText().toString();
        if (key.equals("C")) {
            clear();
            display.setText("0");
        } else if (Character.isDigit(key.charAt(0)) || key.equals(".")) {
            // After a result or an operator the display is overwritten; otherwise the key is
            // appended.
            String current = startNewNumber ? "" : display.getText().toString();
            if (key.equals(".") && current.contains(".")) {
                return;
            }
            // A point typed first becomes 0., so the display stays a number BigDecimal can parse.
            if (current.isEmpty() && key.equals(".")) {
                current = "0";
            }
            display.setText(current + key);
            startNewNumber = false;
        } else {
            // An operator right after another one only replaces it.
            if (!startNewNumber && !calculate()) {
                return;
            }
            // = leaves no operator, so the next calculate simply takes the next number as the new
            // accumulator.
            pendingOperator = key.equals("=") ? null : key;
        }
    }

    /**
     * Applies the pending operator to the displayed number. Returns false after a division by
     * zero, which shows an error and starts over.
     */
    private boolean calculate() {
        BigDecimal value = new BigDecimal(display.getText().toString());
        try {
            if (pendingOperator == null) {
                accumulator = value;
            } else if (pendingOperator.equals("+")) {
                accumulator = accumulator.add(value);
            } else if (pendingOperator.equals("-")) {
                accumulator = accumulator.subtract(value);
            } else if (pendingOperator.equals("×")) {
                accumulator = accumulator.multiply(value);
            } else {
                // Any key not matched above divides; 1 ÷ 3 rounds to 16 significant digits under
                // DECIMAL64.
                accumulator = accumulator.divide(value, MathContext.DECIMAL64);
            }
            display.setText(format(accumulator));
        } catch (ArithmeticException e) {
            // A zero divisor throws here; state resets so the next number starts fresh with no
            // operator pending.
            clear();
            display.setText(R.string.calc_error);
            return false;
        }
        startNewNumber = true;
        return true;
    }

    private void clear() {
        accumulator = BigDecimal.ZERO;
        pendingOperator = null;
        startNewNumber = true;
    }

    private static String format(BigDecimal value) {
        // Zero returns 0 directly, whatever its scale; otherwise 2.50 prints as 2.5 and 1E+2 as
        // 100.
        if (value.signum() == 0) {
            return "0";
        }
        return value.stripTrailingZeros().toPlainString();
    }
}
