/*
 * Builds and immediately shows JsDialog popups with a tips icon, and animates a dialog's shadow
 * layer. Each factory creates a JsDialog, adds buttons in call order, calls show() and returns the
 * dialog so the caller can dismiss it later. The Bundle overloads of showErrorMsgDialog read the
 * response code and message stored under G.BundleTagOfPellevelLoad keys. For session-expiry
 * messages they log out through UserHelper and route to LoginActivity. No state is kept between
 * calls.
 */
package com.bravanix.jsUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bravanix.jsActivity.R;
import com.bravanix.jsActivity.user.LoginActivity;
import com.bravanix.jsDialog.JsDialog;

import java.util.Timer;
import java.util.TimerTask;

public class AlertTools
{
	/**
	 * Uses a fixed title and text; the first button only closes the dialog, and the second hands
	 * the retry to the caller's listener.
	 */
	public static JsDialog showNoNetdDialog(Context context, View.OnClickListener onClickListener)
	{
		JsDialog noNetDialog = new JsDialog(context, R.drawable.dialog_view_icon_tips,
				"网络不给力啊亲！", "联网失败，建议您检查网络后再试试！");
		noNetDialog.addButton("取消",
				noNetDialog.getJustCancelDialogClickListener());
		noNetDialog.addButton("再试一次", onClickListener);
		noNetDialog.show();
		
		return noNetDialog;
	}

	/**
	 * A null negative listener leaves a one-button dialog; otherwise the cancel button comes
	 * first. The construction matches showTwoDialog.
	 */
	public static JsDialog showUpdateTwoDialog(Context context, String title, String content, View.OnClickListener negativeOnClickListener, View.OnClickListener positiveOnClickListener){
        JsDialog noNetDialog = new JsDialog(context, R.drawable.dialog_view_icon_tips,
                title, content);
        if (negativeOnClickListener !=null)
            noNetDialog.addButton("取消",
                    negativeOnClickListener);
        noNetDialog.addButton("好的", positiveOnClickListener);
        noNetDialog.show();

        return noNetDialog;
    }

    public static JsDialog showTwoDialog(Context context, String title, String content, View.OnClickListener negativeOnClickListener, View.OnClickListener positiveOnClickListener){
        JsDialog noNetDialog = new JsDialog(context, R.drawable.dialog_view_icon_tips,
                title, content);
        if (negativeOnClickListener !=null)
            noNetDialog.addButton("取消",
                    negativeOnClickListener);
        noNetDialog.addButton("好的", positiveOnClickListener);
        noNetDialog.show();

        return noNetDialog;
    }

    public static JsDialog showUpdateDialog(Context context, String title, String content, View.OnClickListener positiveOnClickListener){
        JsDialog noNetDialog = new JsDialog(context, R.drawable.dialog_view_icon_tips,
                title, content);

        noNetDialog.addButton("取消",
                    noNetDialog.getJustCancelDialogClickListener());

        noNetDialog.addButton("好的", positiveOnClickListener);
        noNetDialog.show();

        return noNetDialog;
    }

	public static JsDialog showAdviceDialog(Context context, String title, String content, View.OnClickListener positiveOnClickListener){
        JsDialog noNetDialog = new JsDialog(context, R.drawable.dialog_view_icon_tips,
                title, content);

		noNetDialog.addButton("不用了",
				noNetDialog.getJustCancelDialogClickListener());

		noNetDialog.addButton("我要试试", positiveOnClickListener);
        noNetDialog.show();

        return noNetDialog;
    }

	/**
	 * One-button form of showNoNetdDialog, with the same fixed texts; the only button runs the
	 * caller's listener.
	 */
	public static JsDialog noNetdDialog(Context context, View.OnClickListener onClickListener)
	{
		JsDialog noNetDialog = new JsDialog(context, R.drawable.dialog_view_icon_tips,
				"网络不给力啊亲！", "联网失败，建议您检查网络后再试试！");
		noNetDialog.addButton("好的", onClickListener);
		noNetDialog.show();
		
		return noNetDialog;
	}
	
	/**
	 * The context must be an Activity, or the cast throws ClassCastException; while that activity
	 * is finishing, nothing is shown.
	 */
	public static void  showErrorMsgDialog(Context context, int iconID, String title,
										   String content){
		Activity activity = (Activity)context;
		if(!activity.isFinishing()){
			final JsDialog errorDialog = new JsDialog(context, iconID, title,content);
			errorDialog.addButton("好的", errorDialog.getJustCancelDialogClickListener());
			errorDialog.show();
		}
	}

	public static void  showErrorMsgDialog(Context context, String title,
										   String content){
		Activity activity = (Activity)context;
		if(!activity.isFinishing()){
			final JsDialog errorDialog = new JsDialog(context, R.drawable.dialog_view_icon_tips, title,content);
			errorDialog.addButton("好的", errorDialog.getJustCancelDialogClickListener());
			errorDialog.show();
		}
	}
	
	/**
	 * A dialog appears only when both the response code and the message are non-empty. The message
	 * sets the button's behaviour: an unbound-card message logs out and opens login on tap, a
	 * token-expired or re-login message logs out at once, and any other message gets a plain close
	 * button.
	 */
	public static void showErrorMsgDialog(final Context context,Bundle data){
		final Activity activity = (Activity)context;
		if(!activity.isFinishing()){
			String respCode = data.getString(G.BundleTagOfPellevelLoad.RESP_CODE_TAG);
			String respMsg = data.getString(G.BundleTagOfPellevelLoad.RESP_MSG_TAG);

            String cmd = data.getString("cmd");
            String identityno = data.getString("identityno");
			final JsDialog errorDialog = new JsDialog(context, R.drawable.dialog_view_icon_tips, "提示！",respMsg);

            if(respCode!=null && !"".equals(respCode)&&!TextUtils.isEmpty(respMsg)){
				if("您还未绑定银行卡".equals(respMsg)) {
					errorDialog.addButton("好的", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UserHelper.userLogout();
							Intent intent = new Intent(activity, LoginActivity.class);
							activity.startActivity(intent);
							errorDialog.dismiss();

						}
					});
					errorDialog.show();
				}else if(respMsg.equals("登录令牌已过期")||respMsg.equals("请重新登录")){
					UserHelper.userLogout();
					errorDialog.addButton("好的", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Login starts for a result with LOGIN_REQUEST_CODE so the host
							// activity can react; it is skipped if a login already exists when the
							// user taps.
							if (!UserHelper.isAlreadyLogin(activity)) {
								Intent intent = new Intent(activity, LoginActivity.class);
								activity.startActivityForResult(intent, UserHelper.LOGIN_REQUEST_CODE);
							}
							errorDialog.dismiss();

						}
					});
					errorDialog.show();
				}else if(respCode!=null && !"".equals(respCode)&&!TextUtils.isEmpty(respMsg)){
					errorDialog.addButton("好的", errorDialog.getJustCancelDialogClickListener());
					errorDialog.show();
				}
			}
		}
	}

	/**
	 * Unlike the two-argument Bundle overload, the expiry check needs no response code, so an
	 * expiry message alone triggers logout. The literal-first equals keeps a null message from
	 * throwing.
	 */
	public static void showErrorMsgDialog(final Context context,
			Bundle data, String adviceMsg)
	{
		final Activity activity = (Activity) context;
		if (!activity.isFinishing())
		{
			String respCode = data
					.getString(G.BundleTagOfPellevelLoad.RESP_CODE_TAG);
			String respMsg = data
					.getString(G.BundleTagOfPellevelLoad.RESP_MSG_TAG);

			final JsDialog errorDialog = new JsDialog(context,
					R.drawable.dialog_view_icon_tips, "提示！", respMsg, "");

			 if("登录令牌已过期".equals(respMsg)||"请重新登录".equals(respMsg)){
				 UserHelper.userLogout();
				 errorDialog.addButton("好的", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!UserHelper.isAlreadyLogin(activity)){
								Intent intent = new Intent(
										activity,
										LoginActivity.class);
								activity.startActivityForResult(
										intent, UserHelper.LOGIN_REQUEST_CODE);
							}
							errorDialog.dismiss();
							
						}
					});
					errorDialog.show();
			 }else if(respCode!=null && !"".equals(respCode)&&!TextUtils.isEmpty(respMsg))
			{
				errorDialog.addButton("好的",
						errorDialog.getJustCancelDialogClickListener());
				errorDialog.show();
			}
		}
	}
	
	/**
	 * A null dialog plays the enter animation on the shadow layer, and a non-null dialog plays the
	 * exit animation and is then dismissed; a null layer does nothing.
	 */
	public static void controlDialogAnim(final Context context, final View dialogShadowLayer,
			final Dialog dialog){
		if(dialog == null&&dialogShadowLayer != null){
			Animation dialogOpenAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_enter);
			dialogShadowLayer.startAnimation(dialogOpenAnimation);
		}
		else if(dialog!= null&&dialogShadowLayer != null){
			Animation dialogCloseAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_exit);
			dialogShadowLayer.startAnimation(dialogCloseAnimation);
			// Dismissal runs 400 ms before the exit animation ends, so a 600 ms animation
			// dismisses at 200 ms; the animation must last at least 400 ms because Timer.schedule
			// rejects a negative delay. Cancelling in run ends the timer's thread after its single
			// use.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					dialog.dismiss();
					timer.cancel();
				}
			}, dialogCloseAnimation.getDuration() - 400);//关闭动画结束前400毫秒关闭对话框
		}
	}
}
