/*
 * Extends the platform's edit-text preference so the dialog's OK button is enabled only while the
 * entered text is more than blank or a lone '.' or ','. showDialog attaches a single text watcher,
 * and its afterTextChanged calls onEditTextChanged, which re-runs onCheckValue and toggles the
 * positive button. When the dialog closes with a positive result, text holding either separator is
 * rewritten to the default locale's separator, parsed and reformatted through the shared
 * two-decimal format. The change listener can then refuse the value before it is stored.
 */
package com.ValvoRo.UI.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;

import com.valvoro.utility.NumberFormats;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import timber.log.Timber;

public class CustomEditTextPreference extends EditTextPreference {

	/**
	 * A single watcher per preference, so showDialog can remove it by identity before adding it
	 * again and never stacks duplicates when the dialog is reopened.
	 */
	EditTextWatcher m_watcher = new EditTextWatcher();

	public CustomEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    /**
     * Returns false for empty or whitespace-only text, or text that trims to a lone '.' or ','.
     * Anything else passes, including text that is not a number.
     */
    protected boolean onCheckValue(String text) {
		
        // Check if the EditText's text is not empty and not just a decimal separator
        boolean result = !text.trim().equals("") && !text.trim().equals(".") && !text.trim().equals(",");
        return result;
    }	

    protected void onEditTextChanged() {
    	
    	// Get the state of the dialog's positive button
    	// and enable/disable it appropriately
        boolean enable = onCheckValue(getEditText().getText().toString());
        // Only an AlertDialog has its positive button toggled; any other dialog type is left as it
        // is.
        Dialog dlg = getDialog();
        if(dlg instanceof AlertDialog) {
            AlertDialog alertDlg = (AlertDialog) dlg;
            Button btn = (Button) alertDlg.getButton(AlertDialog.BUTTON_POSITIVE);
            btn.setEnabled(enable);
        }
    }
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		
		// The base class has already handled a positive result, so getText() below returns the
		// text as it was entered.
		super.onDialogClosed(positiveResult);

		if (positiveResult) {
	        String value = getText();
	        // Only text with a separator is normalized; a whole number such as 12 goes to the
	        // change listener unchanged.
	        if (value.contains(".") || value.contains(",")) {
	        	DecimalFormatSymbols formatSymbols = DecimalFormatSymbols.getInstance();
	        	char decimalSeparator = formatSymbols.getDecimalSeparator();
	        	// Both separators are mapped to the locale's, so under a comma locale "3.5"
	        	// becomes "3,5" and parses as 3.5.
	        	value = value.replace('.', decimalSeparator);
	        	value = value.replace(',', decimalSeparator);
	        	NumberFormat numberFormat2 = DecimalFormat.getInstance(Locale.getDefault());
	        	try {
	        		// On ParseException the normalized text is kept as the value and only the
	        		// message is logged at debug level.
	        		Number number = numberFormat2.parse(value);
	        		// The number is narrowed to float before it goes through the shared
	        		// two-decimal format.
	        		value = NumberFormats.INSTANCE.getTwoDecimalFormat().format(number.floatValue());
	        	}
	        	catch (ParseException pe) {
	        		final String msg = pe.getLocalizedMessage();
	        		Timber.d(msg);
	        	}
	        }
			// The listener can refuse the value; only an accepted value replaces the stored text.
			if (callChangeListener(value))
				setText(value);
		}
	}
	
	/* (non-Javadoc)
     * @see android.preference.EditTextPreference#showDialog(android.os.Bundle)
     */
    @Override
    protected void showDialog(Bundle state) {
    	
        // super creates the dialog and its EditText, so the watcher and cursor setup must come
        // after it.
        super.showDialog(state);

        getEditText().removeTextChangedListener(m_watcher);
        getEditText().addTextChangedListener(m_watcher);

        // Make sure the cursor is at the end of the text in the EditText widget
        getEditText().setSelection(getEditText().getText().length());
        // Sets the button's first state for the preset text, since the watcher fires only on later
        // edits.
        onEditTextChanged();
    }

    private class EditTextWatcher implements TextWatcher {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            onEditTextChanged();
        }
    }
}
