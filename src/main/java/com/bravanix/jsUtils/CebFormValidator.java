/*
 * Checks EditText contents as phone numbers, ID numbers, passwords, verification codes or empty
 * input, and marks a failed field with an error background and focus. Phone and ID checks pass
 * JsTools-extracted text to StringRegExUtil; the rest test raw or trimmed text directly.
 */
package com.bravanix.jsUtils;

import android.text.TextUtils;
import android.widget.EditText;

import com.bravanix.jsActivity.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CebFormValidator
{	
	public static boolean isEditTextValidPhoneNum(EditText et){
		String phoneNum = JsTools.getPureStringFromEditText(et);
		return StringRegExUtil.validMobilePhoneNum(phoneNum);
	}

	public static boolean isEditTextValidPersonNum(EditText et){
		String personNum = JsTools.getPureStringFromEditText(et);
		return StringRegExUtil.validPersonNum(personNum);
	}
	
	public static boolean isEditTextValidPwd(EditText et){
		String pwd = et.getText().toString();
		if(pwd!=null&&pwd.length()>=6&&pwd.length()<=20)
			return true;
		return false;
	}

	/**
	 * Keeps the 6–20 length rule and also fails if any ASCII or full-width punctuation in the
	 * class occurs: "abc123" passes, "abc12!" fails.
	 */
	public static boolean isRealEditTextValidPwd(EditText et){
		boolean flag=false;
		String pwd = et.getText().toString();
		if(pwd!=null&&pwd.length()>=6&&pwd.length()<=20){
			String regEx="[_`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
			Pattern p=Pattern.compile(regEx);
			Matcher m=p.matcher(pwd);
			if(!m.find()){
				flag = true;
			}
		}
		return flag;
	}
	
	public static boolean isEditTextEmpty(EditText et){
		String text = JsTools.getPureStringFromEditText(et);
		return TextUtils.isEmpty(text);
	}

	public static void onEditTextContentError(EditText et){
		if(et != null){
			et.setBackgroundResource(R.drawable.form_edit_text_bg_error);
			et.requestFocus();
		}
	}

	public static boolean isVerifyCode(EditText et){
		String textContent = et.getText().toString().trim();
		return textContent.matches("^\\d{6}$");
	}

	/**
	 * num sets the exact digit count: 4 builds ^\d{4}$, so "1234" matches and "12345" does not.
	 */
	public static boolean isVerifyCode(EditText et,int num){
		String textContent = et.getText().toString().trim();
		return textContent.matches("^\\d{"+num+"}$");
	}
}
