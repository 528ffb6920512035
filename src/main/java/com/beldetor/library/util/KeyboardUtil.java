/*
 * Drives an on-screen KeyboardView that types into one EditText, in one of two modes chosen at
 * construction. Plate mode loads a province keyboard and a number-or-letter keyboard, and switches
 * between them depending on whether the text begins with a Chinese ideograph. VIN mode loads a
 * single keyboard, keeps a length label on one key up to date, and hands the finished text to
 * OnKeyBoardClick. Every key press goes through the shared listener, which edits the EditText's
 * Editable at the cursor. showKeyboard, hideKeyboard and isShow only toggle the view's visibility,
 * while hideSoftInputMethod keeps the system input method from opening for the field.
 */
package com.beldetor.library.util;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.beldetor.library.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class KeyboardUtil {
    /**
     * Set only in VIN mode; provinceKeyboard and numberKeyboard are set only in plate mode.
     */
    private Keyboard vinKeyboard;
    private Keyboard provinceKeyboard;
    private Keyboard numberKeyboard;
    private KeyboardView mKeyboardView;
    private EditText mEdit;
    private Activity mActivity;
    /**
     * Matches one character in the range U+4E00 to U+9FA5, the common Chinese ideographs; used to
     * detect a leading province character.
     */
    private String reg = "[\\u4e00-\\u9fa5]";
    /**
     * Seventeen characters: a first character from the listed set, then sixteen drawn from the
     * digits and the letters other than I, O and Q.
     */
    public static final Pattern vincodePattern = Pattern.compile("^[1-69ABCDEFGHLNPUMJKLRSTVWYZ][0-9A-HJ-NPR-Z]{16}$");

    public KeyboardUtil(Activity mActivity, EditText editText, boolean isVinKeyboard, LinearLayout llKeyboard) {
        this.mActivity = mActivity;
        mEdit = editText;
        if (isVinKeyboard) {
            vinKeyboard = new Keyboard(mActivity, R.xml.vin_number_or_letters);
        } else {
            provinceKeyboard = new Keyboard(mActivity, R.xml.province_abbreviation);
            numberKeyboard = new Keyboard(mActivity, R.xml.number_or_letters);
        }
        mKeyboardView = (KeyboardView) llKeyboard.findViewById(R.id.keyboard_view);
        mKeyboardView.setKeyboard(isVinKeyboard ? vinKeyboard : provinceKeyboard);
        mKeyboardView.setEnabled(true);
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(listener);
        // Plate text that is longer than one character and starts with an ideograph opens on the
        // number keyboard, since the province is already typed.
        if (mEdit.getText().toString().length() > 1 && mEdit.getText().toString().substring(0, 1).matches(reg)) {
            changeKeyboard(true);
        }
    }

    /**
     * Writes the length label onto the key at index 37 of the VIN keyboard. For example, 5
     * characters give "5位", while 17 characters that fail vincodePattern give the error label
     * instead.
     */
    private void setKeyboardValue(Editable editable) {
        String str = Utils.toString(editable);
        boolean isValid = vincodePattern.matcher(str).matches();
        String label = "";
        if (editable.length() == 17 && !isValid) {
            label = "不符合VIN码规范";
        } else {
            label = editable.length() + "位";
        }
        vinKeyboard.getKeys().get(37).label = label;
        // Redraws only that key so the new label shows.
        mKeyboardView.invalidateKey(37);
    }

    private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = mEdit.getText();
            // Edits go at the selection start, so both typing and deletion follow the cursor.
            int start = mEdit.getSelectionStart();
            if (mKeyboardView.getKeyboard() == provinceKeyboard || mKeyboardView.getKeyboard() == numberKeyboard) {
                // Reinstalls an 8-character length filter before each plate key, so the Editable
                // drops any insert past 8 characters.
                mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                if (primaryCode == 0) {
                    hideKeyboard();
                } else if (primaryCode == -3) {//删除键
                    // Removes the character before the cursor; with the cursor at 0, nothing is
                    // deleted.
                    if (editable != null && editable.length() > 0) {
                        if (start > 0) {
                            editable.delete(start - 1, start);
                            // The keyboard only changes when the first character was removed. For
                            // example, deleting "京" from "京A1" leaves "A1", whose first character
                            // is not an ideograph, so changeKeyboard(false) returns to the
                            // province keyboard.
                            if (start - 1 == 0) {
                                if (mEdit.getText().toString().length() > 1 && mEdit.getText().toString().substring(0, 1).matches(reg)) {
                                    changeKeyboard(true);
                                } else {
                                    changeKeyboard(mEdit.getText().toString().matches(reg));
                                }
                            }
                        }
                    }
                } else {
                    editable.insert(start, Character.toString((char) primaryCode));
                    // After a plate key, the number keyboard takes over once the text starts with
                    // an ideograph, whether that character stands alone or is followed by more;
                    // otherwise the current keyboard stays.
                    if (mEdit.getText().toString().length() > 1 && mEdit.getText().toString().substring(0, 1).matches(reg)) {
                        changeKeyboard(true);
                    } else {
                        if (mEdit.getText().toString().matches(reg)) {
                            changeKeyboard(true);
                        }
                    }
                }
            } else if (mKeyboardView.getKeyboard() == vinKeyboard) {
                // In VIN mode, codes 0 and -2 both hide the keyboard and report the whole text.
                if (primaryCode == 0 || primaryCode == -2) {
                    hideKeyboard();
                    if (onKeyBoardClick != null) {
                        onKeyBoardClick.onClickOk(editable.toString());
                    }
                } else if (primaryCode == -10 || primaryCode == 80 || primaryCode == 81) {//直接屏蔽
                    // These codes insert nothing; their only effect is to turn key preview off
                    // again.
                    mKeyboardView.setPreviewEnabled(false);
                } else if (primaryCode == -3) {//删除键
                    if (editable != null && editable.length() > 0) {
                        if (start > 0) {
                            editable.delete(start - 1, start);
                            // Deletion and insertion both refresh the length label right after the
                            // edit, so the label always matches the current text length.
                            setKeyboardValue(editable);
                        }
                    }
                } else {
                    editable.insert(start, Character.toString((char) primaryCode));
                    setKeyboardValue(editable);
                }
            }
        }

        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeUp() {

        }
    };

    /**
     * true selects the number keyboard and false the province keyboard.
     */
    private void changeKeyboard(boolean change) {
        if (change) {
            mKeyboardView.setKeyboard(numberKeyboard);
        } else {
            mKeyboardView.setKeyboard(provinceKeyboard);
        }
    }

    public boolean isShow() {
        if (mKeyboardView.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    public void showKeyboard() {
        int visibility = mKeyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            mKeyboardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the keyboard's space in the layout; showKeyboard restores the view from
     * either GONE or INVISIBLE.
     */
    public void hideKeyboard() {
        if (mKeyboardView.getVisibility() == View.VISIBLE) {
            mKeyboardView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the system input method for the window, then calls setShowSoftInputOnFocus(false) on
     * the field through reflection so that focus does not open it. If that method is not found,
     * the input type becomes TYPE_NULL instead; other reflection failures are only printed.
     */
    public void hideSoftInputMethod() {
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(mEdit, false);
        } catch (NoSuchMethodException e) {
            mEdit.setInputType(EditorInfo.TYPE_NULL);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private OnKeyBoardClick onKeyBoardClick;

    /**
     * The listener is only called in VIN mode, when the keyboard is closed with code 0 or -2;
     * while it is unset, that close still hides the keyboard.
     */
    public void setOnKeyBoardClick(OnKeyBoardClick onKeyBoardClick) {
        this.onKeyBoardClick = onKeyBoardClick;
    }

    public interface OnKeyBoardClick {
        void onClickOk(String code);
    }
}
