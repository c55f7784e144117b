/*
 * Turns the Bundle a network request hands back into a pass/fail result, user tips and parsed
 * data, and checks form input before a request is sent. The base checks read the flags
 * no_network_tag, time_out_erro_tag, service_erro_tag and exception_tag plus responseData. The
 * parsing overloads run a base check first, then store the reply code and message under
 * RESP_CODE_TAG and RESP_MSG_TAG and swap responseData for one part of the reply. That order
 * matters, because commonHandleRespMsgNon1000Erro reads RESP_MSG_TAG and getBeanData reads the
 * swapped responseData, so both see parsed data only after a parsing overload has run on that
 * bundle. For the handleRequestErro overloads and handleHasNetErro, false means no error and true
 * means an error.
 */
package com.bravanix.jsUtils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravanix.jsActivity.R;
import com.bravanix.jsDialog.JsDialog;
import com.bravanix.jsUtils.imagecache.PellevelTools;
import com.bravanix.jsView.ClearableEditText;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestErrUtil{
	
	
	/**
	 * Shared by every toast and dialog; showToast also uses it from a thread of its own.
	 */
	private Context context;
	public RequestErrUtil(Context context) {
		this.context=context;
	}
	
	/**
	 * Parsing runs even when the first check already toasted an error. The result is false only
	 * for respCode "1000". A reply that is not JSON is an error.
	 */
	public boolean handleRequestErro(Bundle bundle,String modelName){
		boolean result = true;
		handleRequestErro(bundle);
		try{
			// A null bundle has already been toasted by the base check and leaves the result true.
			// A missing or empty reply also keeps true, since only a parsed "1000" clears it.
			String responseData = bundle == null ? null : bundle.getString("responseData");
			if(responseData != null
					&& !"".equals(responseData)){
				JSONObject responseObject= new JSONObject(responseData);
				String respCode = responseObject.optString("respCode","");
				String respMsg = responseObject.optString("errmsg","");
				String assetData = null;
				if(modelName != null){
					assetData = responseObject.optString(modelName,null);
				}
				
				bundle.putString("RESP_CODE_TAG", respCode);
				bundle.putString("RESP_MSG_TAG", respMsg);
				// Replaces the full reply with the field named by modelName, or null when
				// modelName or that field is absent, so getBeanData later deserializes only that
				// part. A second parse of the same bundle would see this slice, not the full
				// reply.
				bundle.putString("responseData", assetData);
				if("1000".equals(respCode)){
					result = false;
				}
			}
		}catch (JSONException e) {
			PellevelTools.writeLog(e);
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Returns true at once if the base check reported an error. Otherwise any code other than
	 * "1000" returns true, and so does a reply that is not JSON.
	 */
	public boolean handleRequestErro(Bundle bundle,String modelName,String []attributes,TipType tipType){
		// When the base check passes, the bundle and its responseData are both non-null, which is
		// why the getString below needs no null guard.
		boolean result = handleRequestErro(bundle,tipType);
		if(result){
			result = true;
		}else{
			try{
				String responseData = bundle.getString("responseData");
				if(responseData == null
						|| "".equals(responseData)){
					// An empty reply counts as success here, unlike the modelName-and-tipType
					// overload, where it stays an error.
					result = false;
				}else{
					JSONObject responseObject= new JSONObject(responseData);
					String respCode = responseObject.optString("resCode","");
					String respMsg = responseObject.optString("errmsg","");
					if(attributes != null && attributes.length != 0){
						for (String attribute : attributes) {
							// optString falls back to "", so a listed attribute missing from the
							// reply is stored as ""; e.g. attributes {"token"} on a reply with no
							// token field puts token = "" in the bundle.
							String value = responseObject.optString(attribute,"");
							if(value != null){
								bundle.putString(attribute, value);
							}
						}
					}
					
					String assetData = null;
					if(modelName != null){
						assetData = responseObject.optString(modelName,null);
					}
					
					bundle.putString("RESP_CODE_TAG", respCode);
					bundle.putString("RESP_MSG_TAG", respMsg);
					bundle.putString("responseData", assetData);
					// True for every code but "1000", including the "" stored when resCode is
					// absent.
					result = !("1000".equals(respCode));
				}
			}catch (JSONException e) {
				PellevelTools.writeLog(e);
				result = true;
			}
		}
		
		
		return result;
	}
	
	public boolean handleRequestErro(Bundle bundle,String modelName,TipType tipType){
		boolean result = true;
		boolean handleResult = handleRequestErro(bundle,tipType);
		if(!handleResult){
			try{
				String responseData = bundle.getString("responseData");
				// An empty or absent reply leaves result true even though the base check passed.
				if(responseData != null
						&& !"".equals(responseData)){
					JSONObject responseObject= new JSONObject(responseData);
					String respCode = responseObject.optString("resCode","");
					String respMsg = responseObject.optString("errmsg","");
					String assetData = null;
					if(modelName != null){
						// "assetinfo" keeps the whole reply as responseData and "assetinfoYE"
						// takes its assetinfo field; e.g. "assetinfoYE" on
						// {"resCode":"1000","assetinfo":{...}} leaves just the inner object, and
						// the result is false.
						if("assetinfo".equals(modelName)){
							assetData = responseData;
						}else if("assetinfoYE".equals(modelName)){
							assetData = responseObject.optString("assetinfo",null);
						}else{
							assetData = responseObject.optString(modelName,null);
						}
					}
					
					bundle.putString("RESP_CODE_TAG", respCode);
					bundle.putString("RESP_MSG_TAG", respMsg);
					bundle.putString("responseData", assetData);
					
					if("1000".equals(respCode)){
						result = false;
					}
				}
			}catch (JSONException e) {
				PellevelTools.writeLog(e);
				// A reply that is not JSON is an error.
				result = true;
			}
		}
		
		
		return result;
	}
	
	/**
	 * 处理网络错误
	 * @param bundle
	 */
	public boolean handleRequestErro(Bundle bundle,TipType tipType){
		// A null bundle returns true with no tip at all, unlike handleRequestErro(Bundle), which
		// toasts.
		boolean result = true;
		if(bundle != null){
			// The flags are tested in a fixed order and only the first one set is reported, so a
			// bundle with both no_network_tag and time_out_erro_tag gets only the no-network tip.
			// NO_TIP still returns true, just silently.
			if(bundle.getBoolean("no_network_tag")){
				if(!TipType.NO_TIP.equals(tipType)){
					if(TipType.DIALOG.equals(tipType)){
						AlertTools.showErrorMsgDialog(context, R.drawable.dialog_view_icon_tips, "网络不给力啊亲！", "联网失败,建议您检查网络之后再试试！");
					}else if(TipType.TOAST.equals(tipType)){
						showToast("没有可用的网络连接，请进行网络设置！");
					}
				}
			}else if(bundle.getBoolean("time_out_erro_tag")){
				if(!TipType.NO_TIP.equals(tipType)){
					if(TipType.DIALOG.equals(tipType)){
						AlertTools.showErrorMsgDialog(context, R.drawable.dialog_view_icon_tips, "网络不给力啊亲！", "联网失败,建议您检查网络之后再试试！");
					}else if(TipType.TOAST.equals(tipType)){
						showToast("连接网络超时，请稍后再试！");
					}
				}
			}else if(bundle.getBoolean("service_erro_tag")){
				if(!TipType.NO_TIP.equals(tipType)){
					if(TipType.DIALOG.equals(tipType)){
						AlertTools.showErrorMsgDialog(context, R.drawable.dialog_view_icon_tips, "系统正忙！", "请稍后再试试吧亲！");
					}else if(TipType.TOAST.equals(tipType)){
						showToast("服务器不可用，请稍后再试！");
					}
				}
			}else{
				String responseData = bundle.getString("responseData");
				// A bundle with no flag set but no responseData is treated as a data failure too.
				if(bundle.getBoolean("exception_tag")
						||responseData == null){
					if(!TipType.NO_TIP.equals(tipType)){
						if(TipType.DIALOG.equals(tipType)){
							AlertTools.showErrorMsgDialog(context, R.drawable.dialog_view_icon_tips, "数据异常！", "获取数据失败，请稍后再试！");
						}else if(TipType.TOAST.equals(tipType)){
							showToast("获取数据失败，请稍后再试！");
						}
					}
				}else{
					// The only success path: no flag set and a reply string present, even an empty
					// one.
					result = false;
					PellevelTools.writeLog("接口返回的数据:"+responseData);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Same checks in the same order as the tipType overload, but always shown as toasts, and a
	 * null bundle is toasted rather than passed over.
	 */
	public boolean handleRequestErro(Bundle bundle) {
		boolean result = true;
		if(bundle == null){
			showToast("Bundle数据为空！");
		}else if(bundle.getBoolean("no_network_tag")){
			showToast("没有可用的网络连接，请进行网络设置！");
		}else if(bundle.getBoolean("time_out_erro_tag")){
			showToast("连接网络超时，请稍后再试！");
		}else if(bundle.getBoolean("service_erro_tag")){
			showToast("服务器不可用，请稍后再试！");
		}else{
			String responseData = bundle.getString("responseData");
			if(bundle.getBoolean("exception_tag")
					||responseData == null){
				showToast("获取数据失败，请稍后再试！");
			}else{
				result = false;
				PellevelTools.writeLog("接口返回的数据:"+responseData);
			}
		}
		
		return result;
	}

	/**
	 * 公共处理网络超时 ，异常，和其他服务器等错误
	 * @param bundle
	 */
	public boolean handleHasNetErro(Bundle bundle) {
		boolean result = true;
		// no_network_tag is not examined, so a no-network bundle falls through to the responseData
		// test. Timeouts and server errors show the same busy dialog. The bundle must be non-null,
		// since getBoolean is called on it directly.
		if(bundle.getBoolean("time_out_erro_tag")){
			AlertTools.showErrorMsgDialog(context, R.drawable.dialog_view_icon_tips, "系统正忙！", "请稍后再试试吧亲！");
		}else if(bundle.getBoolean("service_erro_tag")){
			AlertTools.showErrorMsgDialog(context, R.drawable.dialog_view_icon_tips, "系统正忙！", "请稍后再试试吧亲！");
		}else{
			String responseData = bundle.getString("responseData");
			if(bundle.getBoolean("exception_tag")
					||responseData == null){
				AlertTools.showErrorMsgDialog(context, R.drawable.dialog_view_icon_tips, "数据异常！", "获取数据失败，请稍后再试！");
			}else{
				result = false;
				PellevelTools.writeLog("接口返回的数据:"+responseData);
			}
		}
		
		return result;
	}
	
	/**
	 * 如果不是1000的错误，处理错误信息
	 * @param bundle
	 */
	public void commonHandleRespMsgNon1000Erro(String errorFrom,Bundle bundle){
		String errorMsg = bundle.getString("RESP_MSG_TAG");
		// Nothing is shown until a parsing overload has stored RESP_MSG_TAG. With errorFrom
		// "Login" and message "bad input" the toast reads "Login,bad input"; a null errorFrom
		// gives just the message.
		if(errorMsg != null){
			String commErrorMsg = "";
			if(errorFrom != null){
				commErrorMsg+=errorFrom;
				commErrorMsg +=",";
			}
			commErrorMsg += errorMsg;
			showToast(commErrorMsg);
		}
	}

	/**
	 * 获取Activity的数据Bean对象
	 * @param bundle
	 * @return
	 */
	public <T>T getBeanData(Bundle bundle,Class<T> t){
		T bean =null;
		if(bundle != null){
			String responseData = bundle.getString("responseData");
			// A null responseData yields a null bean. Malformed JSON throws Gson's unchecked
			// syntax exception, which is not caught here.
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			bean = gson.fromJson(responseData, t);
		}
		return bean;
	}
	
	
	/**
	 * 错误提示
	 * @param editText
	 */
	public void showErrorEditText(Context context,EditText editText){
		//现将其他输入框的提示恢复
		Field []fields = context != null ? context.getClass().getDeclaredFields() : new Field[0];
		// Only fields declared on the context's own class are visited, and only those whose
		// runtime class is exactly ClearableEditText are reset, so subclasses and plain EditText
		// fields keep their background. A field that can't be read is logged and skipped.
		for (Field field : fields) {
			try{
				field.setAccessible(true);
				Object o =field.get(context);
				if(o != null){
					if(o.getClass() == ClearableEditText.class){
						ClearableEditText clearableEditText = (ClearableEditText) o;
						clearableEditText.setBackgroundResource(R.drawable.form_edit_text_bg_normal);
					}
				}
			}catch (Exception e) {
				PellevelTools.writeLog(e);
			}
		}
		
		// Runs after the reset so the given field keeps the error style even if it was one of the
		// fields just reset.
		if(editText != null){
    		editText.setBackgroundResource(R.drawable.form_edit_text_bg_error);
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
			// Focus is taken before the keyboard is requested, so the input method attaches to
			// this field.
			InputMethodManager inputMgr =  
					 (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
					inputMgr.showSoftInput(editText, 0); 
    	}
	}
	
	/**
	 * 验证输入参数的公共方法
	 * @param context
	 * @param editMap
	 * @return
	 */
	public boolean validateInputParamters(Context context,Map<String,EditText>editMap){
		String titleMsg = null;
		String msg = null;
		String newPwd = null;
		String confirmPwd = null;
		Integer iconID = null;
		// Entries are checked in the map's iteration order and the first failing one decides the
		// message, so the map type controls which error the user sees. An empty map returns true.
		for (Map.Entry<String, EditText> entry : editMap.entrySet()) {
			String key = entry.getKey();
			EditText editText = entry.getValue();
			String value = JsTools.getStringFromText(entry.getValue());
			if("mobile".equals(key)){
				if("".equals(value)){
					iconID = R.drawable.dialog_view_icon_tips;
					titleMsg = "未输入手机号！";
					msg = "亲，手机号不能为空哦，请您输入。";
				} else if(!CebFormValidator.isEditTextValidPhoneNum(editText)){
					titleMsg = "手机号输错了！";
					msg = "亲，请核对后重新输入！";
				}
			}else if("personNum".equals(key)){
				if("".equals(value)){
					iconID = R.drawable.dialog_view_icon_tips;
					titleMsg = "未输入身份证号！";
					msg = "亲，身份证号不能为空哦，请您输入。";
				}else if(!CebFormValidator.isEditTextValidPersonNum(editText)){
					titleMsg = "身份证号输错了！";
					msg = "亲，身份证号只能是15位全数字，或18位数字和字母组合，请您重新输入。";
				}
			}else if("pwd".equals(key)){
				if("".equals(value)){
					iconID = R.drawable.dialog_view_icon_tips;
					titleMsg = "未输入登录密码！";
					msg = "亲，登录密码不能为空哦，请您输入。";
				}else if(!CebFormValidator.isEditTextValidPwd(editText)){
					titleMsg = "密码输错了！";
					msg = "亲，登录密码只能是6--20位。";
				}
				newPwd = value;
			}else if("newPwd".equals(key)){
				if("".equals(value)){
					iconID = R.drawable.dialog_view_icon_tips;
					titleMsg = "未输入新的登录密码！";
					msg = "亲，新登录密码不能为空哦，请您输入。";
				}else if(!CebFormValidator.isEditTextValidPwd(editText)){
					titleMsg = "密码输错了！";
					msg = "亲，登录密码只能是6--20位";
				}
				newPwd = value;
			}else if("confirmPwd".equals(key)){
				if("".equals(value)){
					iconID = R.drawable.dialog_view_icon_tips;
					titleMsg = "未输入确认密码！";
					msg = "亲，确认密码不能为空哦，请您输入。";
				}else if(!CebFormValidator.isEditTextValidPwd(editText)){
					titleMsg = "确认密码输错了!";
					msg = "亲，确认密码只能是6--20位";
				}
				confirmPwd = value;
			}else if("realRegisterPwd".equals(key)){
				if("".equals(value)){
					iconID = R.drawable.dialog_view_icon_tips;
					titleMsg = "未输入登录密码！";
					msg = "亲，登录密码不能为空哦，请您输入。";
				}else if(!CebFormValidator.isRealEditTextValidPwd(editText)){
					titleMsg = "密码输错了！";
					msg = "亲，登录密码只能是6--20位数字、字母或是二者的组合，请您重新输入。";
				}
				newPwd = value;
			}else if("realConfirmPwd".equals(key)){
				if("".equals(value)){
					iconID = R.drawable.dialog_view_icon_tips;
					titleMsg = "未输入确认密码！";
					msg = "亲，确认密码不能为空哦，请您输入。";
				}else if(!CebFormValidator.isRealEditTextValidPwd(editText)){
					titleMsg = "确认密码输错了!";
					msg = "亲，确认密码只能是6--20位数字、字母或是二者的组合，请您重新输入。";
				}
				confirmPwd = value;
			}else if("verifyCode".equals(key)){
				if("".equals(value)){
					iconID = R.drawable.dialog_view_icon_tips;
					titleMsg = "未输入验证码！";
					msg = "亲，验证码不能为空哦，请您输入。";
				}else if(!CebFormValidator.isVerifyCode(editText)){
					titleMsg = "验证码错了！";
					msg = "亲，验证码长度只能是6位哦，请检查后重新输入。";
				}
			}else if("fourCode".equals(key)){
				if("".equals(value)){
					iconID = R.drawable.dialog_view_icon_tips;
					titleMsg = "未输入验证码！";
					msg = "亲，验证码不能为空哦，请您输入。";
				}else if(!CebFormValidator.isVerifyCode(editText,4)){
					titleMsg = "验证码错了！";
					msg = "亲，验证码长度只能是4位哦，请检查后重新输入。";
				}
			}else if("cNum".equals(key)){
				if("".equals(value)){
					iconID = R.drawable.dialog_view_icon_tips;
					titleMsg = "未输入银行卡号！";
					msg = "亲，银行卡号不能为空哦，请您输入。";
				}else if(editText.getText().toString().trim().length() < 8){
					titleMsg = "银行卡号输错了！";
					msg = "亲，银行卡只能是8-20位数字，请您重新输入。";
				}
			}
			
			// Runs after every entry but can fire only once a new password (from pwd, newPwd or
			// realRegisterPwd) and a confirm password are both non-empty, i.e. after the later of
			// the two entries; e.g. "abc123" against "abc124" fails here.
			if(titleMsg == null){
				if(newPwd != null
						&& !newPwd.equals("")
						&& confirmPwd != null
						&& !confirmPwd.equals("")
						&&!newPwd.equals(confirmPwd)){
					titleMsg = "登录密码不一致！";
					msg = "亲，两次输入的密码不一致哦，请重新输入！";
				}
			}
			if(msg != null){
				// Format errors leave iconID null, so they get the same tips icon as empty fields.
				if(iconID == null){
					iconID = R.drawable.dialog_view_icon_tips;
				}
				final JsDialog validateDialog = new JsDialog(context, iconID,titleMsg,msg);
				validateDialog.addButton("好的", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						validateDialog.cancel();
					}
				});
				validateDialog.show();
				// Returns at the first failing entry; later entries are not checked.
				return false;
			}
			
		}
		
		return true;
	}

	/**
	 * 可以单独在线程里面使用的Toast
	 * @param msg
	 */
	public void showToast(final String msg){
		// Each call starts its own thread and prepares a Looper there, because a Toast needs a
		// message queue on the calling thread. That lets this be called off the main thread.
		// loop() then keeps that thread running to deliver the toast. It quits 3.5 s on, after
		// the 2 s of LENGTH_SHORT, so the thread ends.
		new Thread(){
			public void run() {
				Looper.prepare();
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Looper.myLooper().quit();
					}
				}, 3500);
				Looper.loop();
			};
		}.start();
	}
}
