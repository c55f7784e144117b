/*
 * Turns the server's login response into app state and navigation. LoginResult asks RequestErrUtil
 * whether the Bundle is an error. On success it parses responseData into a UserModel, stores login
 * data through saveUser, may register for push messages, then starts or finishes activities by the
 * user's flags and reqTag. On error it acts per reqTag, and for tag "1" may fetch a captcha image
 * on a worker thread, handing the Drawable back through mHandler. The views and handler getCode
 * uses are filled only by the overload that takes a view map, so that overload must run first.
 */
package com.bravanix.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravanix.jsActivity.JsApplication;
import com.bravanix.jsActivity.JsMainActivity;
import com.bravanix.jsActivity.R;
import com.bravanix.jsActivity.user.LoginActivity;
import com.bravanix.jsActivity.user.UserRelateActivity;
import com.bravanix.jsActivity.yao.YaoYiYaoActivity;
import com.bravanix.jsDialog.JsDialog;
import com.bravanix.jsModers.UserModel;
import com.bravanix.jsUtils.AlertTools;
import com.bravanix.jsUtils.RequestErrUtil;
import com.bravanix.jsUtils.SharedPreferencesUtil;
import com.bravanix.jsUtils.TipType;
import com.pellevel.StaticFeild;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class UserNetUtils
{

	private RequestErrUtil reu;

	private SharedPreferencesUtil sharedPreferences;

	private Activity context;

	/**
	 * Captcha image address, taken from the error bundle's identityurl before getCode reads it.
	 */
	private String codePath;

	private LinearLayout lltCode;

	private Handler mHandler;

	private ProgressBar pbCode;

	private RadioButton rbVirtual;

	/**
	 * Needs an Activity, not just a Context, because the login flow starts activities for results,
	 * sets results and finishes the screen.
	 */
	public UserNetUtils(Activity context)
	{
		this.context = context;
		reu = new RequestErrUtil(context);
		sharedPreferences = SharedPreferencesUtil.getInstance(context);
	}

	/*************************************************************************************************
	 * @Title:LoginResult
	 * @Description:登陆回调的结果
	 * @param:@param bundle
	 * @param:@param isReal
	 * @param:@param isFeed
	 * @param:@param views
	 * @return:void
	 ***********************************************************************************************/
	public void LoginResult(Bundle bundle, boolean isReal, boolean isFeed, Map<String, View> views, String loginNum, Handler handler)
	{
		// The views are looked up by these exact keys, and a missing key leaves its field null.
		// The real flag passed on is the opposite of rbVirtual's checked state, and reqTag is
		// fixed to "1".
		rbVirtual = (RadioButton) views.get("rbVirtual");
		lltCode = (LinearLayout) views.get("lltCode");
		pbCode = (ProgressBar) views.get("pbCode");
		mHandler = handler;
		LoginResult(bundle, !rbVirtual.isChecked(), "1", isFeed, loginNum);
	}

	/*************************************************************************************************
	 * @Title:LoginResult
	 * @Description:登陆回调结果
	 * @param:@param bundle
	 * @param:@param isReal
	 * @param:@param reqTag
	 * @return:void
	 ***********************************************************************************************/
	public void LoginResult(Bundle bundle, boolean isReal, String loginNum, String reqTag)
	{
		LoginResult(bundle, isReal, reqTag, false, loginNum);
	}

	/*************************************************************************************************
	 * @Title:LoginResult
	 * @Description:登陆回调
	 * @param:@param bundle
	 * @param:@param isReal
	 * @param:@param reqTag
	 * @param:@param isFeed
	 * @return:void
	 **********************************************************************************************/
	@SuppressLint("NewApi")
	public void LoginResult(Bundle bundle, boolean isReal, String reqTag, boolean isFeed, String loginNum)
	{
		// handleRequestErro returns true for an error response, so false leads into the success
		// path.
		if (!reu.handleRequestErro(bundle, "userinfo", new String[] { "identityurl", "token" }, TipType.TOAST))
		{
			// A successful login clears the captcha flag that a failed attempt may have set.
			sharedPreferences.putCaptchas(false);
			UserModel user = getBeanData(bundle, UserModel.class);
			if (user != null)
			{
				// Token and phone come from the outer bundle, not the parsed JSON, and default to
				// empty strings; saveUser still replaces the phone for virtual users.
				user.setToken(bundle.getString("token", ""));
				user.setPhone(bundle.getString("custname", ""));
				saveUser(user, isReal, loginNum);

				// 推送消息注册
				pushMessageServiceRegiste(isReal);
				// hisopened "0" sends the user to UserRelateActivity with request code 120 instead
				// of the normal routing; the preference resets after this branch still run.
				if (user.getHisopened() != null && user.getHisopened().equals("0"))
				{
					Intent intentUser = new Intent(context, UserRelateActivity.class);
					intentUser.putExtra("from", LoginActivity.class.getSimpleName());
					intentUser.putExtra("User", user);
					if (reqTag.equals("3"))
					{
						intentUser.putExtra("reqTag", reqTag);
					}
					context.startActivityForResult(intentUser, 120);
				}
				else
				{
					// islottery "1" opens YaoYiYaoActivity and returns at once, so the four type
					// resets at the end of this block are skipped on this path.
					if (user.getIslottery() != null && !"".equals(user.getIslottery()) && user.getIslottery().equals("1"))
					{
						Intent intent = new Intent(context, YaoYiYaoActivity.class);
						sharedPreferences.putFirst(false);
						intent.putExtra("isLoginFrom", true);
						context.startActivity(intent);
						context.finish();
						return;
					}
					// isexsitamo "0" stores the user's current asset as the max amount, before any
					// isFeed or reqTag routing.
					if (user.getIsexsitamo() != null && !user.getIsexsitamo().equals("") && user.getIsexsitamo().equals("0"))
					{
						sharedPreferences.putMaxAmount(user.getCurrentasset());
					}
					// With isFeed the screen only finishes and opens nothing else.
					if (isFeed)
					{
						context.finish();
					}
					else
					{
						// reqTag "3" hands the result back to the screen that started the conversion.
						if (reqTag.equals("3"))
						{
							Intent intent = new Intent();
							intent.putExtra("reqTag", reqTag);
							context.setResult(400, intent);
							context.finish();
						}
						
						
						else if (reqTag.equals("1") && sharedPreferences.getWkType() != 0)
						{
							Intent intent = new Intent(context, JsMainActivity.class);
							intent.putExtra("reqTag", "2");
							context.startActivity(intent);
							context.finish();
						}
						else
						{
							Intent intent = new Intent(context, JsMainActivity.class);
							intent.putExtra("reqTag", reqTag);
							context.startActivity(intent);
							context.finish();
						}
					}
				}
				Log.i("type", "ppppppppppppppppppppppppppppppppppppppppppppppppppppppppppppppp");
				
				// Clears the four type markers after every success path except the lottery return.
				sharedPreferences.putWkType(0);
				sharedPreferences.putDrType(0);
				sharedPreferences.putZmType(0);
				sharedPreferences.putYmType(0);
			}
		}
		else
		{
			// Error handling by tag. "1" shows an error and maybe a captcha, "2" goes to login,
			// "3" shows a dialog, "4" returns result 200. Any other tag does nothing.
			if (reqTag.equals("1"))
			{
				AlertTools.showErrorMsgDialog(context, bundle);
				// A captcha is fetched only when both RESP_CODE_TAG and identityurl are non-empty;
				// getCode then needs the fields set by the view-map overload.
				if (!TextUtils.isEmpty(bundle.getString("RESP_CODE_TAG")))
				{
					codePath = bundle.getString("identityurl");
					if (!TextUtils.isEmpty(codePath))
					{
						sharedPreferences.putCaptcha(codePath);
						sharedPreferences.putCaptchas(true);
						getCode(mHandler);
					}
				}

			}
			else if (reqTag.equals("2"))
			{
				Toast.makeText(context, "请登录虚拟账号", Toast.LENGTH_LONG).show();
				context.startActivity(new Intent(context, LoginActivity.class));
				context.finish();
			}
			else if (reqTag.equals("3"))
			{
				final	JsDialog successDialog = new JsDialog(context, R.drawable.dialog_view_icon_success, "提示！", "亲的虚拟收益将于首次充值后10个工作日内充入哦，快快继续来钱旅程吧！");
				successDialog.addButton("好的", new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						Intent intentLoginSuccess = new Intent();
						// Runs only when the dialog button is pressed: stores the real flag and
						// loginNum, then returns result 2000 to the caller.
						sharedPreferences.putIsReal(true);
						sharedPreferences.putLoginNum(loginNum);
						successDialog.dismiss();
				
						context.setResult(2000, intentLoginSuccess);
						context.finish();
					}
				});
				successDialog.show();

			}
			else if (reqTag.equals("4"))
			{
				// Tag "4" reports result 200 with no Intent data.
				context.setResult(200);
				context.finish();
			}
		}
	}



	/*************************************************************************************************
	 * @Title:getCode
	 * @Description:得到验证码图片
	 * @param:@param mHandler
	 * @return:void
	 ***********************************************************************************************/
	public void getCode(Handler mHandler)
	{
		// lltCode, pbCode and mHandler must already be set; the device id is appended as the tsid
		// query parameter.
		lltCode.setVisibility(View.VISIBLE);
		pbCode.setVisibility(View.VISIBLE);
		final String path = codePath + "?tsid=" + StaticFeild.deviceId;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The looper is quit before loop() below, so loop() returns at once and the thread
				// ends.
				Looper.prepare(); // 为后台线程准备消息队列（下面随即退出，Toast 由 mHandler 的线程显示）
				try
				{
					// The download blocks, so it runs on this new thread; the decoded Drawable
					// travels as msg.obj to mHandler, whose handleMessage receives it.
					URL imageurl = new URL(path);
					InputStream is = imageurl.openStream();
					Drawable d = Drawable.createFromStream(is, "image.jpg");
					is.close();
					Message msg = UserNetUtils.this.mHandler.obtainMessage();
					msg.obj = d;
					UserNetUtils.this.mHandler.sendMessage(msg);

				}
				catch (Exception e)
				{
					e.printStackTrace();
					// Shown from the handler's thread, which keeps looping after this one ends.
					UserNetUtils.this.mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							Toast.makeText(UserNetUtils.this.context, "获取验证码失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
				finally
				{
					// Runs on both success and failure, and hides the progress bar through
					// mHandler so the view is changed on the handler's thread, not this worker.
					UserNetUtils.this.mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							pbCode.setVisibility(View.GONE);
						}
					});
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}

	private void pushMessageServiceRegiste(boolean isReal)
	{
		// Only virtual customers register. The GET goes out asynchronously with custtype "1" and
		// the query from UrlConnection.getUA, and its reply is not read here.
		if (!isReal)
		{ // true：真实客户 false：虚拟客户
			String cusomType = "1";
			String requestUrl = "https://trade.fund.example/etrading/mobile/mobileservice.jsp" + "?cmd=pushmsg" + "&custtype=" + cusomType;
			String path = requestUrl + "&" + UrlConnection.getUA(context);
			HttpClientTools.runAsyncHttpGetTask(path);
		}
	}

	/*************************************************************************************************
	 * @Title:saveUser
	 * @Description:保存用户信息
	 * @param:@param user
	 * @param:@param isReal
	 * @return:void
	 ***********************************************************************************************/
	private void saveUser(UserModel user, boolean isReal, String loginNum)
	{
		// 保存用户信息
		JsApplication.getInstance().setUser(user);
		// Marks the user as logged in before storing the rest.
		sharedPreferences.putIsLogOut(false);
		if (isReal)
		{
			// Real users keep custname and the login number under the real key. Virtual users get
			// loginNum as their phone, overwriting the value set from custname, and it is saved
			// under the virtual key.
			sharedPreferences.putCustname(user.getCustname());
			sharedPreferences.putLoginNum(loginNum);
		}
		else
		{
			user.setPhone(loginNum);
			sharedPreferences.putIsReal(isReal);
			sharedPreferences.putVLoginNum(loginNum);
		}
		// Both kinds of user store the application IsReal flag and the token.
		JsApplication.getInstance().IsReal = isReal;
		sharedPreferences.putToken(user.getToken());
		sharedPreferences.putIsReal(isReal);
	}

	/**
	 * 将回调数据中的responseData解析为指定类型的对象
	 * @param bundle
	 * @param className
	 * @return
	 * T
	 */
	public <T> T  getBeanData(Bundle bundle, Class<T> className)
	{
		// A null bundle gives null. Otherwise responseData is parsed with dates as yyyy-MM-dd
		// HH:mm:ss; a missing responseData makes Gson return null, which makes LoginResult skip
		// its success steps, and malformed JSON throws JsonSyntaxException.
		if (bundle == null)
		{
			return null;
		}
		else
		{
			String str = bundle.getString("responseData");
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			return gson.fromJson(str, className);
		}
	}
}
