/*
 * Numeric picker built from an increment button, a decrement button and an editable text field,
 * inflated from a layout resource. A tap steps the value by one. A long press starts a repeating
 * step, posted on a Handler every delayMillis, until the button reports release through
 * stopIncrementing or stopDecrementing. Typed text is parsed and checked against the range when
 * the field loses focus or a button is tapped. Each accepted change goes to the listener through
 * notifyChange and then to updateInputText, which shows either the formatted number or the
 * matching entry of displayedValues.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Formatter;

public class NumberPicker extends LinearLayout {
    /**
     * Pads values below 10 with a leading zero, so 7 shows as 07. Its buffer is shared by every
     * picker that uses this constant, so calls must not run concurrently.
     */
    public static final ValueFormatter TWO_DIGIT_FORMATTER = new ValueFormatter() {
        final StringBuilder builder = new StringBuilder();
        final Formatter formatter;
        final Object[] formatArgs;

        {
            this.formatter = new Formatter(this.builder);
            this.formatArgs = new Object[1];
        }

        @Override
        public String toString(int value) {
            this.formatArgs[0] = value;
            // The formatter appends to the builder, so clearing it first leaves only this value in
            // the result.
            this.builder.delete(0, this.builder.length());
            this.formatter.format("%02d", this.formatArgs);
            return this.formatter.toString();
        }
    };
    private OnChangeListener onChangeListener;
    private ValueFormatter formatter;
    /**
     * Created on the constructing thread, so the repeated steps run on that thread's looper.
     */
    final Handler mHandler;
    final Runnable changeValueRunnable;
    private int minValue;
    /**
     * Current value, kept within minValue and maxValue by setValue, setCurrent, setRange and
     * setValueFromText.
     */
    int value;
    int maxValue;
    /**
     * Value before the latest change, passed to the listener as the old value.
     */
    private int previousValue;
    private NumberPickerButton incrementButton;
    private NumberPickerButton decrementButton;
    final EditText inputText;
    /**
     * Optional labels, one per value from minValue upward; the index is value minus minValue, so
     * the array needs maxValue - minValue + 1 entries.
     */
    String[] displayedValues;
    final InputFilter inputFilter;
    /**
     * Set by a long press and cleared by the button on release; the repeat runnable checks these
     * flags on each run to decide whether to step and post itself again.
     */
    boolean incrementing;
    boolean decrementing;
    /**
     * Delay between repeated steps while a button is held: 300 ms unless setSpeed changes it.
     */
    long delayMillis;
    static final char[] DIGITS;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Repeats the step while a button is held down
        this.changeValueRunnable = new Runnable() {
            @Override
            public void run() {
                if (NumberPicker.this.incrementing) {
                    NumberPicker.this.setValue(NumberPicker.this.value + 1);
                    // Re-posts itself, so the loop ends only when the flag is cleared.
                    NumberPicker.this.mHandler.postDelayed(this, NumberPicker.this.delayMillis);
                } else if (NumberPicker.this.decrementing) {
                    NumberPicker.this.setValue(NumberPicker.this.value - 1);
                    NumberPicker.this.mHandler.postDelayed(this, NumberPicker.this.delayMillis);
                }

            }
        };
        this.delayMillis = 300L;
        // 1 is vertical orientation.
        this.setOrientation(1);
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService("layout_inflater");
        inflater.inflate(com.velrodex.nextsms.R.layout.number_picker, this, true);
        this.mHandler = new Handler();
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commits any typed text before stepping, so a tap steps from the typed value
                // rather than the old one.
                NumberPicker.this.validateInput(NumberPicker.this.inputText);
                // Gives the field focus, so the next focus loss triggers validation again.
                if (!NumberPicker.this.inputText.hasFocus()) {
                    NumberPicker.this.inputText.requestFocus();
                }

                if (com.velrodex.nextsms.R.id.increment == view.getId()) {
                    NumberPicker.this.setValue(NumberPicker.this.value + 1);
                } else if (com.velrodex.nextsms.R.id.decrement == view.getId()) {
                    NumberPicker.this.setValue(NumberPicker.this.value - 1);
                }

            }
        };
        OnFocusChangeListener focusListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Validates only on focus loss, so the field is not reformatted while the user is
                // typing.
                if (!hasFocus) {
                    NumberPicker.this.validateInput(view);
                }

            }
        };
        OnLongClickListener longClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Clearing focus runs the focus listener, which validates pending typed text
                // before the repeat starts.
                NumberPicker.this.inputText.clearFocus();
                if (com.velrodex.nextsms.R.id.increment == view.getId()) {
                    NumberPicker.this.incrementing = true;
                    // The first step runs on the next pass of the looper, and later steps follow
                    // every delayMillis.
                    NumberPicker.this.mHandler.post(NumberPicker.this.changeValueRunnable);
                } else if (com.velrodex.nextsms.R.id.decrement == view.getId()) {
                    NumberPicker.this.decrementing = true;
                    NumberPicker.this.mHandler.post(NumberPicker.this.changeValueRunnable);
                }

                // Returning true consumes the long press, so no click is delivered when the button
                // is released.
                return true;
            }
        };
        InputTextFilter textFilter = new InputTextFilter(this);
        this.inputFilter = new NumericInputFilter(this);
        this.incrementButton = (NumberPickerButton) this.findViewById(com.velrodex.nextsms.R.id.increment);
        this.incrementButton.setOnClickListener(clickListener);
        this.incrementButton.setOnLongClickListener(longClickListener);
        this.incrementButton.setPicker(this);
        this.decrementButton = (NumberPickerButton) this.findViewById(com.velrodex.nextsms.R.id.decrement);
        this.decrementButton.setOnClickListener(clickListener);
        this.decrementButton.setOnLongClickListener(longClickListener);
        this.decrementButton.setPicker(this);
        this.inputText = (EditText) this.findViewById(com.velrodex.nextsms.R.id.timepicker_input);
        this.inputText.setOnFocusChangeListener(focusListener);
        // The field has only the InputTextFilter installed.
        this.inputText.setFilters(new InputFilter[]{textFilter});
        // Raw input type 2 is the number class, which asks the keyboard for digits without
        // changing how the text is shown.
        this.inputText.setRawInputType(2);
        // A picker inflated as disabled also disables its buttons and field here.
        if (!this.isEnabled()) {
            this.setEnabled(false);
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling only the layout would leave the child buttons and the field usable, so each
        // one is disabled as well.
        super.setEnabled(enabled);
        this.incrementButton.setEnabled(enabled);
        this.decrementButton.setEnabled(enabled);
        this.inputText.setEnabled(enabled);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.onChangeListener = listener;
    }

    public void setFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    public void setRange(int start, int end) {
        this.setRange(start, end, null);
    }

    /**
     * Resets the value to start without notifying the listener.
     */
    public void setRange(int start, int end, String[] displayedValues) {
        this.displayedValues = displayedValues;
        this.minValue = start;
        this.maxValue = end;
        this.value = start;
        this.updateInputText();
    }

    /**
     * Unlike stepping, an out-of-range value throws instead of wrapping, and the listener is not
     * notified.
     */
    public void setCurrent(int current) {
        if (current >= this.minValue && current <= this.maxValue) {
            this.value = current;
            this.updateInputText();
        } else {
            throw new IllegalArgumentException("current should be >= start and <= end");
        }
    }

    /**
     * Delay in milliseconds between repeated steps; smaller values step faster.
     */
    public void setSpeed(long speed) {
        this.delayMillis = speed;
    }

    private String formatValue(int value) {
        return this.formatter != null ? this.formatter.toString(value) : String.valueOf(value);
    }

    // Wraps around at the ends of the range
    protected void setValue(int newValue) {
        // With a range of 1 to 12, a step up from 12 gives 1 and a step down from 1 gives 12.
        if (newValue > this.maxValue) {
            newValue = this.minValue;
        } else if (newValue < this.minValue) {
            newValue = this.maxValue;
        }

        this.previousValue = this.value;
        this.value = newValue;
        // The listener runs before the text is updated, so the field still shows the old value
        // while it runs.
        this.notifyChange();
        this.updateInputText();
    }

    private void notifyChange() {
        if (this.onChangeListener != null) {
            this.onChangeListener.onChanged(this, this.previousValue, this.value);
        }

    }

    private void updateInputText() {
        if (this.displayedValues == null) {
            this.inputText.setText(this.formatValue(this.value));
        } else {
            // A value of 5 with minValue 3 shows displayedValues[2].
            this.inputText.setText(this.displayedValues[this.value - this.minValue]);
        }

        // Moves the cursor to the end of the new text.
        this.inputText.setSelection(this.inputText.getText().length());
    }

    private void setValueFromText(CharSequence text) {
        int parsed = this.parseValue(text.toString());
        // An out-of-range or unchanged value leaves the current value as it is, but the text is
        // still rewritten, so the field shows the current value again.
        if (parsed >= this.minValue && parsed <= this.maxValue && this.value != parsed) {
            this.previousValue = this.value;
            this.value = parsed;
            this.notifyChange();
        }

        this.updateInputText();
    }

    final void validateInput(View view) {
        String text = String.valueOf(((TextView) view).getText());
        // An empty field just shows the current value again.
        if ("".equals(text)) {
            this.updateInputText();
        } else {
            this.setValueFromText(text);
        }

    }

    public void stopIncrementing() {
        this.incrementing = false;
    }

    public void stopDecrementing() {
        this.decrementing = false;
    }

    // Matches a displayed value by prefix first, then falls back to a number; otherwise the minimum
    final int parseValue(String text) {
        if (this.displayedValues != null) {
            for (int i = 0; i < this.displayedValues.length; ++i) {
                // Lowercased on each pass, which makes the prefix match case-insensitive.
                text = text.toLowerCase();
                if (this.displayedValues[i].toLowerCase().startsWith(text)) {
                    // With labels Jan, Feb, Mar and minValue 1, typing "f" returns 2; the first
                    // label with a matching prefix wins.
                    return i + this.minValue;
                }
            }

            try {
                // The parsed number may be outside the range; setValueFromText rejects it in that
                // case.
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
            }
        } else {
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
            }
        }

        // Text that cannot be parsed yields minValue, so setValueFromText can move the value to
        // the minimum.
        return this.minValue;
    }

    public int getValue() {
        return this.value;
    }

    protected int getMaxValue() {
        return this.maxValue;
    }

    protected int getMinValue() {
        return this.minValue;
    }

    static {
        DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    }
}
