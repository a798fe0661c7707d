/*
 * Input method service that shows the stored credentials for the app in the foreground and types
 * them into that app's fields. When the input view is built, getAppInfoForLolipop finds the
 * foreground package from usage stats or running processes and loads its rows from adappsqlite.
 * onStartInputView looks the package up again through running tasks and then rebuilds the whole
 * view. The fields keysToEditor and unlocked, together with the SessionManager login state, decide
 * which panel is visible and whether key presses go to the host editor or to the in-keyboard
 * password box. onClick writes the username or password into the host field; onKey handles delete,
 * shift, done, layout switches and character keys.
 */
package com.quavanor.passwordkeeper;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.passwordkeeper.classes.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Input method that types the saved credentials for the app in the foreground. keysToEditor picks
 * where keys go: 1 sends them to the host editor, 0 fills the in-keyboard password box.
 * unlocked becomes 1 once that box matches the stored login password, and then the credential panel
 * is shown.
 */
public class Keebord extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, View.OnClickListener {

    private static final String TAG = Keebord.class.getSimpleName();
    private static final int CURSOR_LOADER = 8;

    private KeyboardView kv;
    private Keyboard keyboard;
    private LinearLayout linearLayout, linear_main_keyboard;
    private SessionManager session;

    /**
     * Rows for the foreground package, read with the keys "appusername", "apppassword", "appname"
     * and "appicon". Both lookups replace this list, and its size decides whether the password
     * step and credential panel are offered at all.
     */
    ArrayList<HashMap<String, String>> appname = new ArrayList<HashMap<String, String>>();

    private StringBuilder mComposing = new StringBuilder();
    /**
     * Toggled by the shift key. It upper-cases letters on both the password-box path and the
     * host-editor path, and it sets the keyboard's shifted state.
     */
    private boolean caps = false;
    TextView usernameText;
    TextView passwordText;
    EditText ed_sub_password;
    TextWatcher passwordWatcher;
    TextView appname_text;
    /**
     * username and password are copied from the panel text views at the end of onCreateInputView.
     * The submit buttons write these copies, not the views.
     */
    String password;
    String username;
    /**
     * The field i is only ever set to 1, so in the default key branch only keysToEditor decides
     * where a key goes.
     */
    int i=1,unlocked=0,keysToEditor=0;
    adappsqlite controller = new adappsqlite(this);
    ImageView applogo;
    ImageButton buttonClose, buttonSubmit, buttonSubmit1,button_submit_sub;
    View view;
    Button goapp;
    private String mWordSeparators;
    private InputMethodManager mInputMethodManager;
    /**
     * Static, so it is shared by every instance. It is set in onStartInput, while the writing
     * methods below shadow it with a fresh getCurrentInputConnection.
     */
    private static InputConnection ic;

    public Keebord() {
        super();
        // enableHardwareAcceleration exists only from API 17, hence the version check. It runs in
        // the constructor, before the window exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            enableHardwareAcceleration();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // A new view is inflated on every call. Because onStartInputView calls this method, every
        // view field is replaced with the new widgets each time input starts, and all listeners
        // are attached again.
        view = getLayoutInflater().inflate(R.layout.keyboard, null);
        // keypad_design1 is the starting layout; onKey swaps in numberpad2 or symbols and can
        // switch back.
        keyboard = new Keyboard(this, R.xml.keypad_design1); // define keyboard
        kv = (KeyboardView) view.findViewById(R.id.keyboard);

        button_submit_sub = (ImageButton) view.findViewById(R.id.button_submit_sub);

        mWordSeparators = getResources().getString(R.string.word_separators);
        kv.setOnKeyboardActionListener(this);
        kv.setKeyboard(keyboard);// set the keyboard
        session = new SessionManager(getApplicationContext());
        linear_main_keyboard = (LinearLayout) view.findViewById(R.id.linear_main_keyboard);
        linearLayout = (LinearLayout) view.findViewById(R.id.linear_main_normal);
        // initialize edittext
        usernameText = (TextView) view.findViewById(R.id.edittext_test);
        ed_sub_password = (EditText) view.findViewById(R.id.ed_sub_password);
        passwordText = (TextView) view.findViewById(R.id.edittext_test1);
        // buttonClose initialize :
        buttonClose = (ImageButton) view.findViewById(R.id.button_close);
        buttonSubmit = (ImageButton) view.findViewById(R.id.button_submit);
        buttonSubmit1 = (ImageButton) view.findViewById(R.id.button_submit1);
        appname_text = (TextView) view.findViewById(R.id.appname_text);
        applogo = (ImageView) view.findViewById(R.id.applogo);
        goapp = (Button) view.findViewById(R.id.keyboard_goapp_btn);
        // This must run before the visibility branches, because they and the appname.size check
        // below depend on the rows it loads.
        getAppInfoForLolipop(this);

        // unlocked stays 1 for the life of this service object, so a rebuilt view skips the
        // password step.
        if (unlocked == 1){
            if (session.isLoggedIn()) {
                linear_main_keyboard.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                keysToEditor = 1;
                ed_sub_password.setVisibility(View.GONE);
                button_submit_sub.setVisibility(View.GONE);
                linear_main_keyboard.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
            }
        }else{
            // Locked and logged in: the password-box panel shows, and keysToEditor 0 sends typed
            // characters into the box. Logged out: the box becomes read-only with a message, and
            // keys go to the host editor.
            if (session.isLoggedIn()) {
                keysToEditor =0;
                linear_main_keyboard.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
            } else {
                keysToEditor = 1;
                ed_sub_password.setKeyListener(null);
                ed_sub_password.setCursorVisible(false);
                ed_sub_password.setPressed(false);
                ed_sub_password.setFocusable(false);
                ed_sub_password.setText("Please Login In PasswordKeeper Application");
                button_submit_sub.setVisibility(View.GONE);
                linear_main_keyboard.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
            }
        }


        // This overrides the routing chosen above. With no rows for the foreground app, the
        // password step is hidden and keys go to the host editor. With at least one row,
        // keysToEditor is 0 when logged in and 1 when not, even when unlocked is 1.
        if (appname.size()>=1){
            if (session.isLoggedIn()) {
                keysToEditor =0;
            } else {
                keysToEditor = 1;
            }
        } else {
            keysToEditor =1;
            ed_sub_password.setVisibility(View.GONE);
            button_submit_sub.setVisibility(View.GONE);
            linear_main_keyboard.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        }

        button_submit_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored login password is read from the "Login" preferences under "password".
                // If it is absent, pass is null and equals returns false, so no entry unlocks.
                SharedPreferences prefs = getApplicationContext().getSharedPreferences("Login", MODE_PRIVATE);
                String pass = prefs.getString("password", null);
                String po = ed_sub_password.getText().toString();
                if (po.equals(pass)){
                    // unlocked is set before the session check, so any later rebuild of the view
                    // takes the unlocked == 1 branch.
                    unlocked = 1;
                    if (session.isLoggedIn()) {
                        linear_main_keyboard.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        keysToEditor = 1;
                        ed_sub_password.setKeyListener(null);
                        ed_sub_password.setCursorVisible(false);
                        ed_sub_password.setPressed(false);
                        ed_sub_password.setFocusable(false);
                        ed_sub_password.setText("Please Login In PasswordKeeper Application");
                        button_submit_sub.setVisibility(View.GONE);
                        linear_main_keyboard.setVisibility(View.VISIBLE);
                        linearLayout.setVisibility(View.GONE);
                    }
                }else{
                    ed_sub_password.setError("Password Wrong");
                }
            }
        });

        // set values to edittext and text
        for (int i = 0; i < appname.size(); i++) {
            usernameText.setText(appname.get(i).get("appusername"));
            passwordText.setText(appname.get(i).get("apppassword"));
            appname_text.setText(appname.get(i).get("appname"));
            // StringToBitMap gives null when the stored icon string can't be decoded.
            applogo.setImageBitmap(StringToBitMap(appname.get(i).get("appicon")));
        }

        // Copied after the loop, so the submit buttons use the last row's values. With no rows,
        // they hold whatever text the layout gives these views.
        username = usernameText.getText().toString();
        password = passwordText.getText().toString();

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mainactivity123", "issskeyboard");
                // Hands control back to the previously used input method; a null window on the way
                // is caught and only logged.
                goToPreviousKeyboard();
            }
        });

        // On Click listener for submit button1
        buttonSubmit.setOnClickListener(this);
        // On Click listener for submit button2
        buttonSubmit1.setOnClickListener(this);
        goapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent goapp = new Intent(getApplicationContext(), MainActivity.class);
                // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
                goapp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(goapp);
            }
        });
        return view;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        // Stored in the static field each time input starts, restarts included.
        ic = getCurrentInputConnection();
    }

    /**
     * Called to inform the input method that text input has started in an
     * editor.
     */
    @Override
    public void onStartInputView(final EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Looks up stored rows for the top activity's package. Newer Android may list no running
        // task, and then the rows found when the view was built stay.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (!taskInfo.isEmpty()) {
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            // The rebuild at the end of this method calls getAppInfoForLolipop again, which clears
            // and reloads this list.
            appname = controller.getUsers(componentInfo.getPackageName());
        }
        if (session.isLoggedIn()) {
            if (unlocked == 1){
                linear_main_keyboard.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
            }else{
                linear_main_keyboard.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
            }
        } else {
            // The onCreateInputView call below sets keysToEditor again, to 1 on its logged-out
            // branches.
            keysToEditor = 0;
            linear_main_keyboard.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        }
        // set values to edittext and text
        for (int i = 0; i < appname.size(); i++) {
            usernameText.setText(appname.get(i).get("appusername"));
            passwordText.setText(appname.get(i).get("apppassword"));
            appname_text.setText(appname.get(i).get("appname"));
            applogo.setImageBitmap(StringToBitMap(appname.get(i).get("appicon")));
        }

        // A new input view is built and installed each time input starts. The panel state is
        // therefore recomputed from unlocked, the session and the reloaded rows.
        setInputView(onCreateInputView());
    }

    private void goToPreviousKeyboard() {
        try {
            InputMethodManager iManager = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            // getWindow() is the keyboard's dialog; the token of its inner window identifies this
            // input method to the manager.
            iManager.switchToLastInputMethod(
                    getWindow().getWindow().getAttributes().token);
        } catch (NullPointerException e) {
            Log.e(TAG, "Could not switch to previous keyboard");
        }
    }

    @Override
    public void onPress(int i) {

    }

    @Override
    public void onRelease(int i) {

    }

    // Write texts into InputConnection
    private void writeText(final String text) {

        // A null text writes nothing.
        if (text != null) {
            final InputConnection ic = getCurrentInputConnection();
            // Everything before and after the cursor is deleted, so the field ends up holding only
            // the new text. Example: "abc|de" with "user" becomes "user".
            // An editor that gives no extracted text is taken as empty: its text stays, and the new
            // text is added.
            CharSequence currentText = currentText(ic);
            // Up to the full text length is read on each side of the cursor, so deleting both
            // counts clears the whole field.
            final CharSequence beforCursorText = ic.getTextBeforeCursor(currentText.length(), 0);

            final CharSequence afterCursorText = ic.getTextAfterCursor(currentText.length(), 0);

            ic.deleteSurroundingText(beforCursorText.length(), afterCursorText.length());
            ic.commitText(text, 1);
            // After committing, focus moves to the next field, for example from a username field
            // to the password field.
            ic.performEditorAction(EditorInfo.IME_ACTION_NEXT);
        }
    }

    /** The editor's whole text; an editor that gives no extracted text is taken as empty. */
    private static CharSequence currentText(InputConnection ic) {
        ExtractedText extractedText = ic.getExtractedText(new ExtractedTextRequest(), 0);
        return extractedText == null ? "" : extractedText.text;
    }

    /**
     * Clears the field the same way as writeText, but sets the text as composing text instead of
     * committing it, and does not move focus.
     */
    private void writeText1(String text) {

        if (text != null) {
            InputConnection ic = getCurrentInputConnection();
            Log.d("mainactivity123", "isss" + ic);
            CharSequence currentText = currentText(ic);

            CharSequence beforCursorText = ic.getTextBeforeCursor(currentText.length(), 0);

            CharSequence afterCursorText = ic.getTextAfterCursor(currentText.length(), 0);

            ic.deleteSurroundingText(beforCursorText.length(), afterCursorText.length());
            ic.setComposingText(text, 1);
        }
    }

    @Override
    public void onText(CharSequence charSequence) {
        Log.d(TAG, "onText");
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }

    private void keyDownUp(int keyEventCode) {
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
    }

    /**
     * Stored icons are Base64 text. Both decode and bitmap-parse errors are caught and give null.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }

    }

    @Override
    public void onClick(View v) {
        // Only the two submit buttons register this listener; any other id matches no case and
        // does nothing.
        switch (v.getId()) {

            case R.id.button_submit:
                writeText(username);
                break;

            case R.id.button_submit1:
                writeText1(password);
                break;
        }
    }

    private void getAppInfoForLolipop(Context context) {

        // Cleared first and then replaced below. If no package is found, currentApp stays "NULL"
        // and getUsers is queried with that string.
        appname.clear();
        String currentApp = "NULL";

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            UsageStatsManager usm = (UsageStatsManager) this.getSystemService(Context.USAGE_STATS_SERVICE);

            long time = System.currentTimeMillis();

            // The window reaches 1000 * 1000 = 1,000,000 ms back from now, about 16.7 minutes,
            // using daily buckets.
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);

            if (appList != null && appList.size() > 0) {
                // Keyed by last-used time, so lastKey is the most recent entry. For example,
                // entries used at 100 and 250 give the package of 250. With equal times, the one
                // later in the list wins.
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : appList) {
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (mySortedMap != null && !mySortedMap.isEmpty()) {
                    currentApp = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                }
            }
        } else {
            ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
            // The first running process's name is used as the package name.
            currentApp = tasks.get(0).processName;
        }

        appname = controller.getUsers(currentApp);
        Log.d(TAG, "Current App in foreground is: " + currentApp);
    }

    /**
     * Picks a system click sound by key code; done and newline share the return sound.
     */
    private void playClick(int keyCode) {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (keyCode) {
            // 32 is the space character and 10 is newline.
            case 32:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
                break;
            case Keyboard.KEYCODE_DONE:
            case 10:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
                break;
            case Keyboard.KEYCODE_DELETE:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
                break;
            default:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        //Here check the primaryCode to see which key is pressed

        InputConnection ic = getCurrentInputConnection();
        Log.e("PRIMARY CODE", "onKey");
        playClick(primaryCode);
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                // With keysToEditor == 1 the host field is edited. Otherwise the last character of
                // the in-keyboard password box is removed.
                if (keysToEditor==1) {
                    ic.deleteSurroundingText(1, 0);
                } else {
                    final int length = ed_sub_password.getText().length();
                    if (length > 0) {
                        ed_sub_password.getText().delete(length - 1, length);
                    }
                }
                break;
            case Keyboard.KEYCODE_SHIFT:
                // Caps stays toggled for every later letter until shift is pressed again, not just
                // for the next key.
                caps = !caps;
                keyboard.setShifted(caps);
                i=1;
                kv.invalidateAllKeys();
                break;
            case Keyboard.KEYCODE_DONE:
                int options = getCurrentInputEditorInfo().imeOptions;
                // Only the action bits of imeOptions are kept. NEXT is always sent first. GO,
                // SEARCH and SEND then also trigger the default editor action, and any other
                // action gets an Enter key-down.
                int actionId = options & EditorInfo.IME_MASK_ACTION;
                ic.performEditorAction(EditorInfo.IME_ACTION_NEXT);
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                        sendDefaultEditorAction(true);
                        break;
                    case EditorInfo.IME_ACTION_SEARCH:
                        sendDefaultEditorAction(true);
                        break;
                    case EditorInfo.IME_ACTION_SEND:
                        sendDefaultEditorAction(true);
                        break;
                    default:
                        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                        break;
                }
                break;
            case Keyboard.KEYCODE_CANCEL:
                handleClose();
                break;
            // Key code 47 loads numberpad2 and then re-applies panel visibility from the login
            // state, the rows and the unlock state. Code 66 does the same with keypad_design1.
            case 47:
                keyboard = new Keyboard(this, R.xml.numberpad2); // define keyboard
                kv.setKeyboard(keyboard);// set the keyboard
                if (session.isLoggedIn()) {
                    if (appname.size()>=1){
                        if (unlocked == 1){
                            linear_main_keyboard.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.VISIBLE);
                        }else{
                            linear_main_keyboard.setVisibility(View.VISIBLE);
                            linearLayout.setVisibility(View.GONE);
                        }
                    }else{
                        keysToEditor =1;
                        ed_sub_password.setVisibility(View.GONE);
                        button_submit_sub.setVisibility(View.GONE);
                        linear_main_keyboard.setVisibility(View.VISIBLE);
                        linearLayout.setVisibility(View.GONE);
                    }
                } else {
                    keysToEditor = 1;
                    ed_sub_password.setKeyListener(null);
                    ed_sub_password.setCursorVisible(false);
                    ed_sub_password.setPressed(false);
                    ed_sub_password.setFocusable(false);
                    ed_sub_password.setText("Please Login In PasswordKeeper Application");
                    button_submit_sub.setVisibility(View.GONE);
                    linear_main_keyboard.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                }
                break;
            case 66:
                keyboard = new Keyboard(this, R.xml.keypad_design1); // define keyboard
                kv.setKeyboard(keyboard);// set the keyboard
                if (session.isLoggedIn()) {
                    if (appname.size()>=1){
                        if (unlocked == 1){
                            linear_main_keyboard.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.VISIBLE);
                        }else{
                            linear_main_keyboard.setVisibility(View.VISIBLE);
                            linearLayout.setVisibility(View.GONE);
                        }
                    }else{
                        keysToEditor =1;
                        ed_sub_password.setVisibility(View.GONE);
                        button_submit_sub.setVisibility(View.GONE);
                        linear_main_keyboard.setVisibility(View.VISIBLE);
                        linearLayout.setVisibility(View.GONE);
                    }
                } else {
                    keysToEditor = 1;
                    ed_sub_password.setKeyListener(null);
                    ed_sub_password.setCursorVisible(false);
                    ed_sub_password.setPressed(false);
                    ed_sub_password.setFocusable(false);
                    ed_sub_password.setText("Please Login In PasswordKeeper Application");
                    button_submit_sub.setVisibility(View.GONE);
                    linear_main_keyboard.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                }
                break;
            // Code 462 loads the symbols layout and leaves panel state and routing untouched.
            case 462:
                keyboard = new Keyboard(this, R.xml.symbols); // define keyboard
                kv.setKeyboard(keyboard);// set the keyboard
                break;
            default:
                if (i == 1 && keysToEditor ==0) {
                    // primaryCode is taken as a single UTF-16 char; the special keys are handled
                    // by the cases above.
                    char code = (char) primaryCode;
                    if (Character.isLetter(code) && caps) {
                        code = Character.toUpperCase(code);
                    }

                    String ed = String.valueOf(code);
                    String ed1 = ed_sub_password.getText().toString();
                    if(ed1.equals(null)){
                        ed1= ed;
                    }
                    // The box text is rebuilt with the new character appended, and the cursor is
                    // moved to the end. For example, "ab" plus 'c' becomes "abc" with the cursor
                    // at 3.
                    ed_sub_password.setText(ed1+ed);
                    int position = ed_sub_password.length();
                    Editable etext = ed_sub_password.getText();
                    Selection.setSelection(etext, position);
                    // The watcher added on the last key press is removed first, so they don't pile up.
                    ed_sub_password.removeTextChangedListener(passwordWatcher);
                    passwordWatcher = new TextWatcher() {

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                        public void onTextChanged(CharSequence s, int start, int before, int count){}

                        public void afterTextChanged(Editable s) {}
                    };
                    ed_sub_password.addTextChangedListener(passwordWatcher);

                }
                // Reached for keysToEditor == 1 only; the key is committed to the host editor as
                // one character.
                if (keysToEditor==1) {
                    char code = (char) primaryCode;
                    if (Character.isLetter(code) && caps) {
                        code = Character.toUpperCase(code);
                    }

                    ic.commitText(String.valueOf(code), 1);
                }
        }

    }

    private void handleClose() {
        // The keyboard window is hidden, and then the KeyboardView closes any popup keyboards it
        // has open.
        requestHideSelf(0);
        kv.closing();
    }
}
