package com.cynetia.utils;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.cynetia.R;

/**
 * 符号键盘帮助类
 */
public class SymbolKeyboardHelper {

    private Keyboard keyboard;
    private Keyboard symbolKeyboard;
    private KeyboardView keyboardView;

    private Context context;
    private Activity activity;

    private EditText inputField;

    public boolean upperCase = false;
    public boolean numeric = false;

    /**
     * The activity's layout must contain a KeyboardView with id keyboard_view. Otherwise
     * findViewById returns null and setKeyboard throws. Only the symbols keyboard is ever shown.
     */
    public SymbolKeyboardHelper(Activity activity, Context context, EditText ed) {
        this.activity = activity;
        this.context = context;
        this.inputField = ed;

        symbolKeyboard = new Keyboard(context, R.xml.symbols);

        keyboardView = (KeyboardView) activity.findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(symbolKeyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyActionListener);
    }

    /**
     * Shows the view from either hidden state.
     */
    public void showKeyboard() {
        int visibility = keyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the view's layout space, so the screen does not reflow when it hides.
     */
    public void hideKeyboard() {
        if (keyboardView.getVisibility() == View.VISIBLE) {
            keyboardView.setVisibility(View.INVISIBLE);
        }
    }

    private KeyboardView.OnKeyboardActionListener keyActionListener = new KeyboardView.OnKeyboardActionListener() {
        /**
         * Called when the user presses a key. This is sent before the
         * {@link #onKey} is called.
         *
         * @param primaryCode the unicode of the key being pressed. If the touch is not on a valid key,
         *                    the value will be zero.
         */
        public void onPress(int primaryCode) {

        }

        /**
         * Called when the user releases a key. This is sent after the {@link #onKey} is called.
         *
         * @param primaryCode the code of the key that was released
         */
        public void onRelease(int primaryCode) {

        }

        /**
         * Send a key press to the listener.
         *
         * @param primaryCode    this is the key that was pressed
         * @param keyCodes       the codes for all the possible alternative keys
         *                       with the primary code being the first. If the primary key code is
         *                       a single character such as an alphabet or number or symbol, the alternatives
         *                       will include other characters that may be on the same key or adjacent keys.
         *                       These codes are useful to correct for accidental presses of a key adjacent to
         *                       the intended key.
         */
        public void onKey(int primaryCode, int[] keyCodes) {
            // Every edit works at the selection start. The selection end is ignored, so selected
            // text is never replaced.
            Editable editable = inputField.getText();
            int start = inputField.getSelectionStart();

            if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                hideKeyboard();
            } else if (primaryCode == Keyboard.KEYCODE_DELETE ) {
                // Deletes the one character before the cursor. Nothing happens at position 0 or on
                // empty text.
                if (editable != null && editable.length() > 0 && start > 0) {
                    editable.delete(start - 1, start);
                }
            } else if (primaryCode == 57419) { // go left
                // Moves the cursor one position, stopping at the start of the text.
                if (start > 0) {
                    inputField.setSelection(start - 1);
                }
            } else if (primaryCode == 57421) { // go right
                // Stops at the end of the text.
                if (start < inputField.length()) {
                    inputField.setSelection(start +1 );
                }
            } else {
                // Any other code from the symbols layout is inserted as one char. The cast keeps
                // only the low 16 bits.
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        /**
         * Sends a sequence of characters to the listener.
         *
         * @param text the sequence of characters to be displayed.
         */
        public void onText(CharSequence text) {

        }

        /**
         * Called when the user quickly moves the finger from right to left.
         */
        public void swipeLeft() {

        }

        /**
         * Called when the user quickly moves the finger from left to right.
         */
        public void swipeRight() {

        }

        /**
         * Called when the user quickly moves the finger from up to down.
         */
        public void swipeDown() {

        }

        /**
         * Called when the user quickly moves the finger from down to up.
         */
        public void swipeUp() {

        }
    };

    /**
     * True when the lowercased argument is a substring of a-z: "B" and "bc" match, "ac" and "ba"
     * do not.
     */
    private boolean isLetterString(String letters) {
        String LETTERS = "abcdefghijklmnopqrstuvwxyz";

        return LETTERS.indexOf(letters.toLowerCase()) > -1;
    }
}
