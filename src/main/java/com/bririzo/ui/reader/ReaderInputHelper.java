package com.bririzo.ui.reader;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.InputMethodManager;

import com.bririzo.core.edit.KeyboardInputListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReaderInputHelper {
    public CPDFPageView pageView = null;
    public PointF cursorPoint = new PointF();
    public int cursorHeight = 100;
    public boolean autoScrollEnabled = true;
    public int lastDirection = 0;
    public float offsetDelta;
    public int lastKeyboardHeight;
    public ReaderView readerView;
    public static long lastKeyEventTime = 0;
    public static float scrollOverflow = 0;
    public static boolean passesThrottle() {
        if (System.currentTimeMillis() - lastKeyEventTime > 100) {
            lastKeyEventTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    public ReaderInputHelper(ReaderView readerView) {
        this.readerView = readerView;
    }

    public int getLastDirection() {
        return lastDirection;
    }

    public int getLastKeyboardHeight() {
        return lastKeyboardHeight;
    }

    public void setCursorHeight(int cursorHeight) {
        this.cursorHeight = cursorHeight;
    }

    // Keyboard type enumeration
    public enum KeyboardType {
        KEYBOARD_SOGOU,
        KEYBOARD_GOOGLE_IME,
        KEYBOARD_SAMSUNG_HONEY_BOARD,
        KEYBOARD_SWYPE,
        KEYBOARD_XUNFEI,
        KEYBOARD_ANDROIDLATIN,
        KEYBOARD_GRAMMARLY,
        KEYBOARD_FLEKSY,
        KEYBOARD_ANYSOFT,
        KEYBOARD_TOUCHPAL,
        KEYBOARD_NUR,
        KEYBOARD_KK,
        KEYBOARD_JIANMEN,
        KEYBOARD_ZIIPIN,
        KEYBOARD_CANTONESE,
        KEYBOARD_XIAOYI,//华为 “小艺输入法”
        KEYBOARD_BAIDU, //Baidu Board
        KEYBOARD_BAIDU_HUAWEI, //Baidu Board Huawei
        KEYBOARD_BAIZI_FANZHONG, //Baizi Fanzhong
        KEYBOARD_CHROOMA, //Chrooma Keyboard
        KEYBOARD_LABAN, //Laban Keyboard
        KEYBOARD_OTHERS;

        public static KeyboardType[] allKeyboardTypes() {
            return new KeyboardType[]{
                    KEYBOARD_SOGOU,
                    KEYBOARD_GOOGLE_IME,
                    KEYBOARD_SAMSUNG_HONEY_BOARD,
                    KEYBOARD_SWYPE,
                    KEYBOARD_XUNFEI,
                    KEYBOARD_ANDROIDLATIN,
                    KEYBOARD_GRAMMARLY,
                    KEYBOARD_FLEKSY,
                    KEYBOARD_ANYSOFT,
                    KEYBOARD_TOUCHPAL,
                    KEYBOARD_NUR,
                    KEYBOARD_KK,
                    KEYBOARD_JIANMEN,
                    KEYBOARD_ZIIPIN,
                    KEYBOARD_CANTONESE,
                    KEYBOARD_XIAOYI,
                    KEYBOARD_BAIDU,
                    KEYBOARD_BAIDU_HUAWEI,
                    KEYBOARD_BAIZI_FANZHONG,
                    KEYBOARD_CHROOMA,
                    KEYBOARD_LABAN,
                    KEYBOARD_OTHERS,
            };
        }
    }

    public static class KeyboardInputConnection extends BaseInputConnection {
        public final KeyboardInputListener inputListener;
        public CharSequence composedText;
        public boolean isComposing;
        public boolean trackingEnabled;
        public int pendingDeleteLength;
        public int composingOffset;
        public View hostView;

        // Known IME ids
        public final String sogouImeId = "com.sohu.inputmethod.sogou/.SogouIME";
        public final String sogouXiaomiImeId = "com.sohu.inputmethod.sogou.xiaomi/.SogouIME";
        public final String samsungImeId = "com.samsung.android.honeyboard/.service.HoneyBoardService";
        public final String googleImeId = "com.google.android.inputmethod.latin";
        public final String swypeImeId = "com.nuance.swype.dtc/com.nuance.swype.input.IME";
        public final String iflytekImeId = "com.iflytek.inputmethod/.FlyIME";
        public final String androidLatinImeId = "com.android.inputmethod.latin/.LatinIME";
        public final String grammarlyImeId = "com.grammarly.android.keyboard/.LatinIME";
        public final String fleksyImeId = "com.syntellia.fleksy.keyboard/.Fleksy";
        public final String anySoftKeyboardImeId =  "com.menny.android.anysoftkeyboard/.SoftKeyboard";
        public final String touchPalImeId = "com.cootek.smartinputv5/com.cootek.smartinput5.TouchPalIME";
        public final String nurImeId = "com.nur.ime/com.sohu.inputmethod.sogou.NurIME";
        public final String weShineImeId = "im.weshine.keyboard/.WeShineIMS";
        public final String jianduoImeId = "com.qujianpan.duoduo/com.sohu.inputmethod.sogou.JianduoduoIME";
        public final String ziipinKazakhImeId = "com.ziipin.softkeyboard.kazakh/com.ziipin.softkeyboard.SoftKeyboard";
        public final String cantoneseImeId = "com.google.android.apps.inputmethod.cantonese/.CantoneseInputMethodService";
        public final String zhuyinImeId = "com.google.android.apps.inputmethod.zhuyin/.ZhuyinInputMethodService";
        public final String huaweiOhosImeId = "com.huawei.ohos.inputmethod/com.android.inputmethod.latin.LatinIME";//华为 “小艺输入法”
        public final String baiduImeId = "com.baidu.input/.ImeService";//Baidu Board
        public final String baiduHuaweiImeId = "com.baidu.input_huawei/.ImeService";//Baidu Board Huawei
        public final String linpusImeId = "com.linpusime_tc.android.linpus_tckbd/.SoftKeyboard";//Baizi Fanzhong
        public final String chroomaImeId = "com.gamelounge.chroomakeyboard/org.smc.inputmethod.indic.LatinIME";//Chrooma Keyboard
        public final String labanImeId = "com.vng.inputmethod.labankey/.LatinIME";//Laban Keyboard

        public KeyboardType keyboardType = KeyboardType.KEYBOARD_OTHERS;

        /**
         * Initialize input connection
         *
         * @param targetView target view
         * @param fullEditor whether to support full editing capability
         */
        public KeyboardInputConnection(View targetView, boolean fullEditor, KeyboardInputListener listener) {
            super(targetView, fullEditor);
            this.hostView = targetView;
            this.inputListener = listener;
            this.trackingEnabled = false;
        }

        public final void detectKeyboardType() {
            String currentIme = android.provider.Settings.Secure.getString(hostView.getContext().getContentResolver(),
                    android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
            if(sogouImeId.equals(currentIme) || sogouXiaomiImeId.equals(currentIme)){
                keyboardType = KeyboardType.KEYBOARD_SOGOU;
            } else if (!TextUtils.isEmpty(currentIme) && (currentIme.contains(googleImeId) || (currentIme.contains("zhuyin") && currentIme.contains("google")))) {
                keyboardType = KeyboardType.KEYBOARD_GOOGLE_IME;
            } else if (samsungImeId.equals(currentIme)) {
                keyboardType = KeyboardType.KEYBOARD_SAMSUNG_HONEY_BOARD;
            } else if (!TextUtils.isEmpty(currentIme) && currentIme.contains("swype")) {
                keyboardType = KeyboardType.KEYBOARD_SWYPE;
            } else if (!TextUtils.isEmpty(currentIme) && currentIme.contains("iflytek")) {
                keyboardType = KeyboardType.KEYBOARD_XUNFEI;
            } else if (androidLatinImeId.equals(currentIme)) {
                keyboardType = KeyboardType.KEYBOARD_ANDROIDLATIN;
            } else if (!TextUtils.isEmpty(currentIme) && currentIme.contains("grammarly")) {
                keyboardType = KeyboardType.KEYBOARD_GRAMMARLY;
            } else if (!TextUtils.isEmpty(currentIme) && currentIme.contains("fleksy")) {
                keyboardType = KeyboardType.KEYBOARD_FLEKSY;
            } else if (!TextUtils.isEmpty(currentIme) && currentIme.contains("anysoftkeyboard")) {
                keyboardType = KeyboardType.KEYBOARD_ANYSOFT;
            } else if (!TextUtils.isEmpty(currentIme) && currentIme.contains("TouchPal")) {
                keyboardType = KeyboardType.KEYBOARD_TOUCHPAL;
            } else if (!TextUtils.isEmpty(currentIme) && currentIme.contains("NurIME")) {
                keyboardType = KeyboardType.KEYBOARD_NUR;
            } else if (!TextUtils.isEmpty(currentIme) && currentIme.contains("weshine")) {
                keyboardType = KeyboardType.KEYBOARD_KK;
            } else if (!TextUtils.isEmpty(currentIme) && currentIme.contains("duoduo")) {
                keyboardType = KeyboardType.KEYBOARD_JIANMEN;
            } else if (!TextUtils.isEmpty(currentIme) && currentIme.contains("ziipin")) {
                keyboardType = KeyboardType.KEYBOARD_ZIIPIN;
            } else if (!TextUtils.isEmpty(currentIme) && currentIme.contains("cantonese")) {
                keyboardType = KeyboardType.KEYBOARD_CANTONESE;
            } else if (!TextUtils.isEmpty(currentIme) && currentIme.contains("huawei.ohos")) {
                keyboardType = KeyboardType.KEYBOARD_XIAOYI;
            } else if (!TextUtils.isEmpty(currentIme) && currentIme.equals(baiduImeId)) {
                keyboardType = KeyboardType.KEYBOARD_BAIDU;
            } else if (!TextUtils.isEmpty(currentIme) && currentIme.equals(baiduHuaweiImeId)) {
                keyboardType = KeyboardType.KEYBOARD_BAIDU_HUAWEI;
            } else if (!TextUtils.isEmpty(currentIme) && currentIme.equals(linpusImeId)) {
                keyboardType = KeyboardType.KEYBOARD_BAIZI_FANZHONG;
            } else if (!TextUtils.isEmpty(currentIme) && currentIme.contains("chrooma")) {
                keyboardType = KeyboardType.KEYBOARD_CHROOMA;
            } else if (!TextUtils.isEmpty(currentIme) && currentIme.contains("labankey")) {
                keyboardType = KeyboardType.KEYBOARD_LABAN;
            } else{
                keyboardType = KeyboardType.KEYBOARD_OTHERS;
            }
        }

        public final void handleComposingInput(Object anchor) {
            if (trackingEnabled && !isComposing) {
                isComposing = true;
            }
            if (!isComposing) {
                return;
            }
            int currentPendingDeletion = (anchor instanceof Integer)
                    ? (Integer) anchor
                    : (anchor instanceof CharSequence) ? ((CharSequence) anchor).length() : 0;

            if (pendingDeleteLength > currentPendingDeletion) {
                sendKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
                sendKeyEvent(new KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DEL));
            } else {
                if (anchor instanceof CharSequence) {
                    switch (keyboardType) {
                        case KEYBOARD_BAIZI_FANZHONG:
                        case KEYBOARD_JIANMEN:
                        case KEYBOARD_ZIIPIN:
                        case KEYBOARD_KK:
                        case KEYBOARD_NUR:
                        case KEYBOARD_TOUCHPAL:
                        case KEYBOARD_CANTONESE:
                        case KEYBOARD_ANYSOFT:
                        case KEYBOARD_ANDROIDLATIN:
                            CharSequence text = (CharSequence) anchor;
                            if (!TextUtils.isEmpty(text) && text.length() > 0) {
                                char lastChar = text.charAt(text.length() - 1);
                                if (!Character.isSurrogate(lastChar)) {
                                    inputListener.onKeyboardTextInput(lastChar + "", "");
                                }
                            }
                            break;
                        case KEYBOARD_LABAN:
                        case KEYBOARD_GOOGLE_IME:
                            CharSequence composing = (CharSequence) anchor;
                            if (!TextUtils.isEmpty(composing) && composing.length() > 0 && composing.length() > pendingDeleteLength) {
                                CharSequence subText = composing.subSequence(pendingDeleteLength, composing.length());
                                inputListener.onKeyboardTextInput(subText, "");
                            }
                            break;
                        case KEYBOARD_XIAOYI:
                        case KEYBOARD_SWYPE:
                            if(composingOffset > 0){
                                CharSequence lastCharText = (CharSequence) anchor;
                                if (!TextUtils.isEmpty(lastCharText) && lastCharText.length() > 0) {
                                    char lastChar = lastCharText.charAt(lastCharText.length() - 1);
                                    if (!Character.isSurrogate(lastChar)) {
                                        inputListener.onKeyboardTextInput(lastChar + "", "");
                                    }
                                }
                            }else {
                                CharSequence wholeText = (CharSequence) anchor;
                                inputListener.onKeyboardTextInput(wholeText, composedText);
                                composedText = wholeText.toString();
                            }
                            break;
                        case KEYBOARD_SOGOU:
                        case KEYBOARD_SAMSUNG_HONEY_BOARD:
                            CharSequence wholeText = (CharSequence) anchor;
                            inputListener.onKeyboardTextInput(wholeText, composedText);
                            composedText = wholeText.toString();
                            break;
                        default:
                            break;
                    }
                }
            }
            pendingDeleteLength = currentPendingDeletion;
        }

        public void resetState() {
            isComposing = false;
            pendingDeleteLength = 0;
            composedText = "";
            composingOffset = 0;
            detectKeyboardType();
        }

        @Override
        public boolean setComposingRegion(int start, int end) {
            switch (keyboardType) {
                case KEYBOARD_FLEKSY:
                case KEYBOARD_CHROOMA:
                    composedText = "";
                    break;
                case KEYBOARD_GRAMMARLY:
                    break;
                case KEYBOARD_SOGOU:
                case KEYBOARD_SAMSUNG_HONEY_BOARD:
                    handleComposingInput(end - start);
                    break;
                case KEYBOARD_SWYPE:
                case KEYBOARD_XIAOYI:
                    isComposing = true;
                    composingOffset = pendingDeleteLength = (end - start);
                    break;
                case KEYBOARD_ANDROIDLATIN:
                    isComposing = true;
                    if(composingOffset < 0){
                        pendingDeleteLength = end - start;
                        composingOffset = 0;
                    }else {
                        pendingDeleteLength = end - start;
                        composingOffset = pendingDeleteLength;
                    }
                    break;
                case KEYBOARD_OTHERS:
                default:
                    handleComposingInput(end);
                    break;
            }
            return super.setComposingRegion(start, end);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if(event.getKeyCode()==KeyEvent.KEYCODE_DEL){
                if(!allowKeyEvent()){
                    return true;
                }
            }
            if (keyboardType == KeyboardType.KEYBOARD_GRAMMARLY) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    composedText = "";
                }
            }else if(keyboardType == KeyboardType.KEYBOARD_LABAN){
                if(event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9){
                    if(event.getAction() == KeyEvent.ACTION_UP) {
                        String number = "" + (event.getKeyCode() - KeyEvent.KEYCODE_0);
                        inputListener.onKeyboardTextInput(number, "");
                    }
                }
            }
            return super.sendKeyEvent(event);
        }

        public final boolean hasSupplementaryChars(CharSequence text) {
            String regex = "[^\\u0000-\\uFFFF]";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(text);
            return matcher.find();
        }

        @Override
        public boolean setComposingText(CharSequence text, int newCursorPosition) {
            switch (keyboardType) {
                case KEYBOARD_BAIDU:
                case KEYBOARD_BAIZI_FANZHONG:
                case KEYBOARD_JIANMEN:
                case KEYBOARD_ZIIPIN:
                case KEYBOARD_KK:
                case KEYBOARD_NUR:
                case KEYBOARD_TOUCHPAL:
                case KEYBOARD_CANTONESE:
                case KEYBOARD_ANYSOFT:
                case KEYBOARD_ANDROIDLATIN:
                case KEYBOARD_XIAOYI:
                    handleComposingInput(text);
                    composedText = text;
                    pendingDeleteLength = text.length();
                    inputListener.onKeyboardComposingText(text);
                    break;
                case KEYBOARD_CHROOMA:
                case KEYBOARD_FLEKSY:
                    inputListener.onKeyboardTextInput(text, composedText);
                    composedText = text;
                    break;
                case KEYBOARD_LABAN:
                case KEYBOARD_GOOGLE_IME:
                case KEYBOARD_GRAMMARLY:
                case KEYBOARD_XUNFEI:
                case KEYBOARD_SWYPE:
                case KEYBOARD_SOGOU:
                case KEYBOARD_SAMSUNG_HONEY_BOARD:
                case KEYBOARD_OTHERS:
                default:
                    handleComposingInput(text);
                    composedText = text;
                    pendingDeleteLength = text.length();
                    inputListener.onKeyboardComposingText(text);
                    break;
            }
            return false;
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            switch (keyboardType) {
                case KEYBOARD_ANDROIDLATIN:
                    flushPendingDelete(text);
                    if (!hasSupplementaryChars(text)) {
                        if(composingOffset < 0 || composingOffset >= composedText.length()){
                            inputListener.onKeyboardTextInput(text, composedText);
                        }else{
                            inputListener.onKeyboardTextInput(text, composedText.subSequence(composingOffset, composedText.length()));
                        }
                        composingOffset = 0;
                    }
                    composedText = "";
                    pendingDeleteLength = 0;
                    break;
                case KEYBOARD_GRAMMARLY:
                    flushPendingDelete(text);
                    if (text.length() == 1) {
                        if(text.toString().equals(" ")){
                            inputListener.onKeyboardTextInput(text, "");
                            composedText ="";
                        }else{
                            composedText += text.toString();
                            inputListener.onKeyboardTextInput(text, "");
                        }
                    } else {
                        inputListener.onKeyboardTextInput(text, composedText);
                        composedText ="";
                    }
                    break;
                case KEYBOARD_XUNFEI:
                    if (!hasSupplementaryChars(text)) {
                        inputListener.onKeyboardTextInput(text, "");
                    }
                    isComposing = false;
                    composedText = "";
                    pendingDeleteLength = 0;
                    break;
                case KEYBOARD_BAIDU_HUAWEI:
                    if (TextUtils.isEmpty(text)) {
                        sendKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
                        sendKeyEvent(new KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DEL));
                    } else {
                        if (!hasSupplementaryChars(text)) {
                            inputListener.onKeyboardTextInput(text, "");
                        }
                        composedText = "";
                        pendingDeleteLength = 0;
                    }
                    break;
                case KEYBOARD_SOGOU:
                    flushPendingDelete(0);
                    if (!hasSupplementaryChars(text)) {
                        inputListener.onKeyboardTextInput(text, "");
                    }
                    composedText = "";
                    pendingDeleteLength = 0;
                    return super.commitText(text, newCursorPosition);
                case KEYBOARD_SAMSUNG_HONEY_BOARD:
                case KEYBOARD_SWYPE:
                    if (!hasSupplementaryChars(text)) {
                        inputListener.onKeyboardTextInput(text, composedText);
                    }
                    isComposing = false;
                    composedText = "";
                    pendingDeleteLength = 0;
                    return super.commitText(text, newCursorPosition);
                case KEYBOARD_OTHERS:
                default:
                    flushPendingDelete(text);
                    if (!hasSupplementaryChars(text)) {
                        inputListener.onKeyboardTextInput(text, composedText);
                    }
                    composedText = "";
                    pendingDeleteLength = 0;
                    return super.commitText(text, newCursorPosition);
            }
            return super.commitText(text, newCursorPosition);
        }

        @Override
        public boolean commitCompletion(CompletionInfo text) {
            return super.commitCompletion(text);
        }

        @Override
        public boolean performEditorAction(int editorAction) {
            return super.performEditorAction(editorAction);
        }

        @Override
        public boolean performSpellCheck() {
            return super.performSpellCheck();
        }

        public final void flushPendingDelete(Object anchor) {
            if (trackingEnabled && isComposing) {
                isComposing = false;
                int currentPendingDeletion = (anchor instanceof Integer)
                        ? (Integer) anchor
                        : (anchor instanceof CharSequence) ? ((CharSequence) anchor).length() : 0;
                if (pendingDeleteLength > currentPendingDeletion) {
                    sendKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
                    sendKeyEvent(new KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DEL));
                }
                pendingDeleteLength = 0;
            }
        }

        @Override
        public boolean finishComposingText() {
            switch (keyboardType) {
                case KEYBOARD_LABAN:
                case KEYBOARD_GOOGLE_IME:
                case KEYBOARD_CANTONESE:
                case KEYBOARD_BAIZI_FANZHONG:
                    flushPendingDelete(pendingDeleteLength);
                    composedText = "";
                    composingOffset = 0;
                    break;
                case KEYBOARD_XUNFEI:
                    if (!hasSupplementaryChars(composedText) && composedText.length() != 0) {
                        inputListener.onKeyboardTextInput(composedText, "");
                    }
                    isComposing = false;
                    composedText = "";
                    pendingDeleteLength = 0;
                    composingOffset = 0;
                    return super.finishComposingText();
                case KEYBOARD_SOGOU:
                case KEYBOARD_SAMSUNG_HONEY_BOARD:
                    if (!hasSupplementaryChars(composedText) && composedText.length() != 0) {
                        inputListener.onKeyboardTextInput(composedText, composedText);
                    }
                    isComposing = false;
                    composedText = "";
                    pendingDeleteLength = 0;
                    composingOffset = 0;
                    return super.finishComposingText();
                case KEYBOARD_OTHERS:
                default:

                    flushPendingDelete(pendingDeleteLength);
                    composingOffset = 0;
                    return super.finishComposingText();
            }
            return super.finishComposingText();
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            switch (keyboardType) {
                case KEYBOARD_BAIDU:
                case KEYBOARD_BAIZI_FANZHONG:
                case KEYBOARD_GOOGLE_IME:
                case KEYBOARD_LABAN:
                    for(int i =0;i< beforeLength;i++){
                        inputListener.onKeyboardDelete();
                    }
                    return true;
                case KEYBOARD_XIAOYI:
                case KEYBOARD_CHROOMA:
                case KEYBOARD_ANYSOFT:
                case KEYBOARD_TOUCHPAL:
                case KEYBOARD_NUR:
                case KEYBOARD_KK:
                case KEYBOARD_JIANMEN:
                case KEYBOARD_ZIIPIN:
                case KEYBOARD_CANTONESE:
                case KEYBOARD_FLEKSY:
                case KEYBOARD_ANDROIDLATIN:
                case KEYBOARD_GRAMMARLY:
                case KEYBOARD_XUNFEI:
                case KEYBOARD_SWYPE:
                case KEYBOARD_SOGOU:
                case KEYBOARD_SAMSUNG_HONEY_BOARD:
                default:
                    if (beforeLength == 1 && afterLength == 0) {
                        if (keyboardType == KeyboardType.KEYBOARD_ANDROIDLATIN) {
                            composingOffset = -1;
                            super.deleteSurroundingText(beforeLength, afterLength);
                        }
                        if (keyboardType == KeyboardType.KEYBOARD_GRAMMARLY) {
                            if (composedText.length() > 0) {
                                composedText = composedText.subSequence(0, composedText.length() - 1);
                            }
                        }
                        return super.sendKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL)) && super.sendKeyEvent(new KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DEL));
                    }
                    return super.deleteSurroundingText(beforeLength, afterLength);
            }
        }

        @Override
        public CharSequence getTextAfterCursor(int length, int flags) {
            return super.getTextAfterCursor(length, flags);
        }

        public void setTrackingEnabled(boolean enabled) {
            this.trackingEnabled = enabled;
        }
    }

    /**
     * Clear view focus
     */
    public static void hideKeyboard(View targetView) {
        Context context = targetView.getContext();
        if(context == null){
            return;
        }
        targetView.setFocusable(false);
        targetView.setFocusableInTouchMode(false);
        targetView.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(targetView.getWindowToken(), 0);
        }
    }

    /**
     * Hide keyboard (deferred execution)
     *
     * @param view target view
     */
    public void hideKeyboardDeferred(View view) {
        if (view == null) {
            return;
        }
        view.post(() -> hideKeyboard(view));
    }

    /**
     * Show keyboard
     *
     * @param targetView target view
     */
    public static void showKeyboard(View targetView) {
        Context context = targetView.getContext();
        targetView.setFocusable(true);
        targetView.setFocusableInTouchMode(true);
        targetView.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(targetView, InputMethodManager.SHOW_FORCED);
        }
    }

    public static boolean allowKeyEvent(){
        return passesThrottle();
    }

    /**
     * Show keyboard delayed
     */
    public void showKeyboardDelayed(View edittext) {
        if(readerView == null || !(readerView instanceof CPDFReaderView)) {
            return;
        }
        KeyboardInputConnection inputConnection = (KeyboardInputConnection)readerView.getInputConnection();
        if(inputConnection != null) {
            inputConnection.setTrackingEnabled(true);
        }
        edittext.postDelayed(() -> {
            showKeyboard(edittext);
        }, 300);
    }

    public void setPageView(CPDFPageView pageView) {
        this.pageView = pageView;
    }

    public void setCursorPoint(PointF cursorPoint) {
        this.cursorPoint = cursorPoint;
    }

    /**
     * Set whether soft keyboard triggers auto-scroll
     * @param enable enable auto-scroll
     */
    public void setAutoScrollEnabled(boolean enable) {
        this.autoScrollEnabled = enable;
    }

    public void adjustForKeyboard(int direction, int keyboardHeight) {
        if(readerView ==null || !(readerView instanceof CPDFReaderView)) {
            return;
        }
        if(!autoScrollEnabled){
            autoScrollEnabled = true;
            adjustForKeyboard(0,100000);
            return ;
        }
        float cursorAbsoluteY = 0;
        int[] loc = new int[2];
        readerView.getLocationOnScreen(loc);
        cursorAbsoluteY = cursorPoint.y ;
        if (pageView != null) {
            cursorAbsoluteY = cursorAbsoluteY + pageView.getTop() + loc[1];
            pageView.onKeyboardLayoutChanged();
        } else {
            if(direction!=0){
                return;
            }
            cursorAbsoluteY = 0;
        }
        boolean showEdit = cursorAbsoluteY +cursorHeight > keyboardHeight;
        float overflow = showEdit ? cursorAbsoluteY - keyboardHeight + cursorHeight : 0;
        if (direction == 0) {
            if(offsetDelta != 0) {
                readerView.keyboardOffset -= offsetDelta;
                offsetDelta = 0;
                readerView.rebuildLayout();
                readerView.scrollContentBy(0,1);
                if(readerView.isVerticalMode()) {
                    readerView.notifyPageMode();
                }
            }
        } else {
            offsetDelta = direction;
            readerView.keyboardOffset += offsetDelta;
            readerView.rebuildLayout();
            readerView.scrollContentBy(0,overflow);
        }
        scrollOverflow = overflow;
        lastDirection = direction;
        lastKeyboardHeight = keyboardHeight;
    }
}
