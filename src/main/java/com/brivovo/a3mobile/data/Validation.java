/*
 * Validates form widgets and reports each failure through the widget's own error text, in
 * Portuguese. Each text check trims the input and clears any earlier error. It then either passes,
 * or sets a message, optionally requests focus, and returns false. The plain variants accept empty
 * text as valid. The variants ending in AndNullability first reject empty text with the
 * required-field message and then hand off to the plain check, so optional fields use the former
 * and required ones the latter. Radio groups and click-to-select fields are only checked for
 * having something chosen.
 */
package com.brivovo.a3mobile.data;

import android.widget.EditText;
import android.widget.RadioGroup;

import com.brivovo.a3mobile.components.cs.ClickToSelectEditText;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

public class Validation {

    private static final String CAMPO_OBRIGATORIO = "Campo Obrigatório!";
    private static final String VALOR_INVALIDO = "Valor Inválido!";

    /**
     * Callers pass setFocus to decide whether a failure moves focus to this field.
     */
    private static void setFocusIfRequired(EditText et, boolean setFocus) {
        if (setFocus) {
            et.requestFocus();
        }
    }

    /**
     * Length is counted after trimming, so " ab " has length 2. With minSize 3 it fails with
     * "Mínimo: 3 caracteres.". Empty text passes when minSize is 0.
     */
    public static boolean validateEditTextForString(EditText et, int minSize, int maxSize, boolean setFocus) {
        boolean valid = false;
        String str = et.getText().toString().trim();
        et.setError(null);
        if (str.length() < minSize) {
            et.setError("Mínimo: " + minSize + " caracteres.");
            setFocusIfRequired(et, setFocus);
        } else if (str.length() > maxSize) {
            et.setError("Máximo: " + maxSize + " caracteres.");
            setFocusIfRequired(et, setFocus);
        } else {
            valid = true;
        }
        return valid;
    }

    public static boolean validateEditTextForStringAndNullability(EditText et, int minSize, int maxSize, boolean setFocus) {
        boolean valid = false;
        String str = et.getText().toString().trim();
        et.setError(null);
        if (str.isEmpty()) {
            et.setError(CAMPO_OBRIGATORIO);
            setFocusIfRequired(et, setFocus);
        } else {
            // The text is known to be non-empty here, so the delegate only checks the length
            // bounds.
            valid = validateEditTextForString(et, minSize, maxSize, setFocus);
        }
        return valid;
    }

    public static boolean validateEditTextForDateAndNullability(EditText et, boolean setFocus) {
        String str = et.getText().toString().trim();
        et.setError(null);

        boolean result = false;
        // The null test never fires, because toString().trim() always returns a string.
        if (str != null && !str.isEmpty()) {
            result = validateEditTextForDate(et, setFocus);
        } else {
            et.setError(CAMPO_OBRIGATORIO);
            setFocusIfRequired(et, setFocus);
        }
        return result;
    }

    public static boolean validateEditTextForDate(EditText et, boolean setFocus) {
        boolean valid = false;
        String str = et.getText().toString().trim();
        et.setError(null);

        // Empty text is valid here; only the AndNullability wrapper makes the date required.
        if (str == null || str.isEmpty()) {
            valid = true;
        } else if (str.length() != 10) {
            et.setError(VALOR_INVALIDO);
            setFocusIfRequired(et, setFocus);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            // With leniency off, day 31 in a 30-day month or month 13 fails instead of rolling
            // over into the next month or year.
            sdf.setLenient(false);
            try {
                sdf.parse(str);
                valid = true;
            } catch (Throwable t) {
                et.setError(VALOR_INVALIDO);
                setFocusIfRequired(et, setFocus);
            }
        }
        return valid;
    }

    public static boolean validateRadioGroupForNullability(RadioGroup rg, boolean setFocus) {
        // RadioGroup returns -1 when no button is checked. No error text is set, and focus moves
        // only when asked.
        int selectedItem = rg.getCheckedRadioButtonId();
        if (selectedItem == -1 && setFocus) {
            rg.requestFocus();
        }
        return (selectedItem >= 0);
    }

    public static boolean validateEditTextForDecimalAndNullability(EditText et, String minValue, String maxValue, boolean setFocus) {
        String str = et.getText().toString().trim();
        et.setError(null);

        boolean result = false;
        if (str != null && !str.isEmpty()) {
            result = validateEditTextForDecimal(et, minValue, maxValue, setFocus);
        } else {
            et.setError(CAMPO_OBRIGATORIO);
            setFocusIfRequired(et, setFocus);
        }
        return result;
    }

    public static boolean validateEditTextForDecimal(EditText et, String minValue, String maxValue, boolean setFocus) {
        boolean valid = false;
        String str = et.getText().toString().trim();
        et.setError(null);

        if (str == null || str.isEmpty()) {
            valid = true;
        } else {
            // The bounds are parsed outside the try, so both must be valid decimal strings or the
            // caller receives a NumberFormatException.
            BigDecimal minVal = new BigDecimal(minValue);
            BigDecimal maxVal = new BigDecimal(maxValue);
            try {
                // BigDecimal accepts a dot as the decimal separator, not a comma, so "1,5" gives
                // "Valor Inválido!". compareTo ignores scale: with maxValue "2", the input "2.00"
                // compares as 0 and passes.
                BigDecimal bd = new BigDecimal(str);
                if (bd.compareTo(minVal) == -1) {
                    et.setError("Mínimo: " + minValue);
                    setFocusIfRequired(et, setFocus);
                } else if (bd.compareTo(maxVal) == 1) {
                    et.setError("Máximo: " + maxValue);
                    setFocusIfRequired(et, setFocus);
                } else {
                    valid = true;
                }
            } catch (Throwable t) {
                et.setError(VALOR_INVALIDO);
                setFocusIfRequired(et, setFocus);
            }
        }
        return valid;
    }

    public static boolean validateEditTextForIntegerAndNullability(EditText et, int minVal, int maxVal, boolean setFocus) {
        String str = et.getText().toString().trim();
        et.setError(null);

        boolean result = false;
        if (str != null && !str.isEmpty()) {
            result = validateEditTextForInteger(et, minVal, maxVal, setFocus);
        } else {
            et.setError(CAMPO_OBRIGATORIO);
            setFocusIfRequired(et, setFocus);
        }
        return result;
    }

    public static boolean validateEditTextForInteger(EditText et, int minVal, int maxVal, boolean setFocus) {
        boolean valid = false;
        String str = et.getText().toString().trim();
        et.setError(null);

        if (str == null || str.isEmpty()) {
            valid = true;
        } else {
            int val;
            try {
                // Decimals and values beyond the int range fail to parse and return false at once,
                // before any range check.
                val = Integer.parseInt(str);
            } catch (Exception e) {
                et.setError(VALOR_INVALIDO);
                setFocusIfRequired(et, setFocus);
                return valid;
            }
            if (val < minVal) {
                et.setError("Mínimo: " + minVal + ".");
                setFocusIfRequired(et, setFocus);
            } else if (val > maxVal) {
                et.setError("Máximo: " + maxVal + ".");
                setFocusIfRequired(et, setFocus);
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Only a null selection fails. No trimming applies, and focus is never requested.
     */
    public static boolean validateClickToSelectEditTextForNullability(ClickToSelectEditText cs) {
        boolean valid = false;
        cs.setError(null);
        if (cs.getSelectedItem() == null) {
            cs.setError(CAMPO_OBRIGATORIO);
        } else {
            valid = true;
        }
        return valid;
    }
}
