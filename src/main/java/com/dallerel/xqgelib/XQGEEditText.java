/*
 * Wraps an Android text field so that typed text and Back/Enter key presses are passed as strings
 * to XQGENativeActivity.editInputEvent, and so that code can show or hide the soft keyboard for
 * it. One shared instance comes from getInstance. Text changes are forwarded only between
 * bindListener and removeListener, which add and remove the single watcher built in the
 * constructor.
 */
package com.dallerel.xqgelib;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class XQGEEditText extends EditText {
	
	private Context mContext = null;
	
	public static final String ENGINE_TAG = "XQGE_LIB";
	
	/**
	 * Shared by getInstance; it keeps the Context of the first call, and later calls ignore their
	 * Context.
	 */
	private static XQGEEditText instance;
	
	private TextWatcher myTextWatcher = null;
	
	public XQGEEditText(Context context) {
        super(context);
        mContext = context;
        
        
        // Built here but not attached; bindListener and removeListener must use this same object,
        // or removal would not detach it.
        myTextWatcher = new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
            	
            	try{
            		String inputContent=text.toString();
            		// Only text under 500 characters is forwarded: 499 characters goes through,
            		// 500 does not. Any exception from the native call is swallowed.
            		if(inputContent.length()<500) {
            		    XQGENativeActivity.editInputEvent(inputContent);
            		}
            	} catch (Exception e) {
                }
            	
            }
            
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            	Log.i(ENGINE_TAG, "afterTextChanged");
            }
        };
	}
    
    public static XQGEEditText getInstance(Context context){
		if(instance == null){
			instance = new XQGEEditText(context);
		}
		
		return instance;
	}
    
 	public void closeIMEKeyboard(){
         InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

         imm.hideSoftInputFromWindow(getWindowToken(), 0);
         Log.i(ENGINE_TAG, "closeIMEKeyboard");
 	}
 	
 	public void openIMEKeyboard() {
 	    // Focus is taken first so that showSoftInput targets this view.
 	    this.requestFocusFromTouch();
         InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

         imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
         Log.i(ENGINE_TAG, "openIMEKeyboard");
 	}
 	
 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		// Back sends "\n\r" to the native side and still falls through to the default handling
 		// below.
 		if (keyCode == KeyEvent.KEYCODE_BACK) {
 			Log.i(ENGINE_TAG, "onKeyDown requestFocus");
 			XQGENativeActivity.editInputEvent("\n\r");
 		}
 		// Enter sends "\n\n", then still falls through to the default handling, as Back does.
 		if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
 			Log.i(ENGINE_TAG, "我点了回车");
 			//发送两行回车
 			XQGENativeActivity.editInputEvent("\n\n");
 		}
 		return super.onKeyDown(keyCode, event);
 	}
    
    public void bindListener() {
        addTextChangedListener(myTextWatcher);
    }
    
    public void removeListener() {
        removeTextChangedListener(myTextWatcher);
    }
}
