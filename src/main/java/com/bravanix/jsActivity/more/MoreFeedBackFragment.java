/*
 * Collects free-text feedback and submits it as a GET request tagged LOAD_CUSTOM_FEED_BACK through
 * pellevelLoad. doInUI handles the reply. When handleRequestErro reports an error, it shows an
 * error dialog; otherwise it shows a success dialog whose button removes this fragment from the
 * stack.
 */
package com.bravanix.jsActivity.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bravanix.jsActivity.JsBaseFragment;
import com.bravanix.jsActivity.R;
import com.bravanix.jsDialog.JsDialog;
import com.bravanix.jsUtils.AlertTools;
import com.bravanix.jsUtils.JsTools;
import com.bravanix.jsUtils.TipType;

public class MoreFeedBackFragment extends JsBaseFragment{

	private EditText etContent;
	private Button btnSure;
	
	private final int LOAD_CUSTOM_FEED_BACK = 1;
	@Override
	protected void initTitleBar() {
		titleBarView.setTitle("反馈");
		titleBarView.setLeftButtonBackLooks(this);
	}

	@Override
	protected void initWidgetReference(View v) {
		etContent = (EditText)v.findViewById(R.id.et_more_feedback);
		btnSure = (Button)v.findViewById(R.id.btn_more_feedback_sure);
		btnSure.setOnClickListener(this);
	}

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }
	
	@Override
	public void doInUI(Bundle data) {
		int loadCode = data.getInt("asyncTag");
		System.out.println(data);
		switch (loadCode) {
		case LOAD_CUSTOM_FEED_BACK:
			if(handleRequestErro(data,"tradeaccoinfo", TipType.TOAST)){			
				AlertTools.showErrorMsgDialog(baseFragmentActivity, data);
			}else{
				// The dialog is held in a final local so its own button can dismiss it after
				// popping this fragment back to the previous screen.
				final JsDialog successDialog = new JsDialog(baseFragmentActivity,
						R.drawable.dialog_view_icon_success, "提示", "提交成功！");
				successDialog.addButton("好的", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						baseFragmentActivity.popTopFragment();
						successDialog.dismiss();
					}
				});
				successDialog.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_bar_btn_left:
			// This fragment is pushed on top of another, so back pops it instead of finishing the
			// activity.
			baseFragmentActivity.popTopFragment();
			break;
		case R.id.btn_more_feedback_sure:
			String content = etContent.getText().toString();
			// Empty input only shows a toast and sends nothing.
			if(TextUtils.isEmpty(content)){
				showToast("请输入内容");
				return;
			}
			
			// Values line up with keys by position: cmd=custfeedback, feedbackinfo=the typed text,
			// mobile=the user's phone, and isrealcust=1 when app.IsReal is true or 0 otherwise.
			String reqPath = JsTools.addGetParam(
					"https://trade.fundhouse.example/etrading/hiswemobile/hiswemobileservice.jsp", new String[] { "cmd",
							"feedbackinfo","mobile","isrealcust"}, new String[] { "custfeedback",
									content,app.getUserModel().getPhone(),app.IsReal?"1":"0"});
			Bundle reqBundle = getBundle(reqPath, LOAD_CUSTOM_FEED_BACK);
			pellevelLoad.load(baseFragmentActivity, reqBundle);
			break;
		default:
			break;
		}
	}
}
