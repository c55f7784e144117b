/*
 * Runs a multi-step account screen in which a radio group switches between an identity step, a
 * fill-in step and a completion step, each held in its own fragment. onCreate picks the first step
 * from the "from" extra, and each check change then builds or shows the matching fragment and
 * hides the previous one. toFillMsg stores the user's name and id, then checks the second tab so
 * that the new fill fragment gets the id as its "ID" argument. Both the title-bar back button and
 * the hardware back key go through proessBack, which looks at isWriteMsg, the origin and the
 * channel to decide whether to step back, return a result or finish.
 */
package com.bravanix.jsActivity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.bravanix.jsActivity.BaseFragmentActivity;
import com.bravanix.jsActivity.R;
import com.bravanix.jsUtils.UserHelper;
import com.bravanix.jsView.TitleBarView;
import com.bravanix.net.UrlConnection;

public class UserRelateActivity extends BaseFragmentActivity implements
		OnCheckedChangeListener, OnClickListener {

	private TitleBarView titleBarView;
	private RadioGroup rgRelate;
	private RadioButton rbIdentity, rbFillMsg, rbComplete;
	private Fragment curFragment, idFragment, msgFragment,completeFragment;
	private String from;
	/**
	 * Only the first creation of the fill fragment reads userId, because later selections reuse
	 * that fragment.
	 */
	protected String userName, userId;// userId作为表单ID传给填写信息页面
	private Boolean isCompleteMsg=false;
	//完善信息
	public boolean isWriteMsg;
 
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_relate);
		// initView must run before the performClick calls below, because it registers the listener
		// that builds the fragments.
		initView();
		from = getIntent().getStringExtra("from");
		// When the screen is opened from LoginActivity, only the completion step is shown, and the
		// radio group is hidden so the user cannot switch steps.
		if (from != null && from.equals(LoginActivity.class.getSimpleName())) {//已经登录用户进到完善信息页面
			rbComplete.performClick();
			rgRelate.setVisibility(View.GONE);
			titleBarView.setTitle("完善我的信息");
		}else{
			rbIdentity.performClick();
		}
	};

	private void initView() {
		titleBarView = (TitleBarView) findViewById(R.id.tbv_title_bar);
		titleBarView.setLeftBtnOnclick(this);
		rgRelate = (RadioGroup) findViewById(R.id.rg_relate);
		rbIdentity = (RadioButton) findViewById(R.id.rb_relate_one);
		rbFillMsg = (RadioButton) findViewById(R.id.rb_relate_two);
		rbComplete = (RadioButton) findViewById(R.id.rb_relate_complete);

		rgRelate.setOnCheckedChangeListener(this);
		initTitleBar();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A transaction is begun on every change, but only show and hide go through it; new
		// fragments are added by addFragmentToStack instead.
		FragmentTransaction fragmentTransaction = mFragmentManager
				.beginTransaction();
		switch (checkedId) {
		case R.id.rb_relate_one:
			// Fragments are created on first selection and then kept, so switching tabs shows or
			// hides them without rebuilding them.
			if (idFragment == null) {
				idFragment = new UserIdentityFragment();
				Bundle bundle = new Bundle();
				idFragment.setArguments(bundle);
				addFragmentToStack(idFragment);
			} else
				fragmentTransaction.show(idFragment);
			// curFragment is null only on the first selection.
			if (curFragment != null)
				fragmentTransaction.hide(curFragment);
			curFragment = idFragment;
			fragmentTransaction.commit();
			isWriteMsg=false;
			break;

		case R.id.rb_relate_two:
			if (msgFragment == null) {
				msgFragment = new UserFillMsgFragment();
				Bundle bundle = new Bundle();
				bundle.putString("ID", userId);
				msgFragment.setArguments(bundle);
				addFragmentToStack(msgFragment);
			} else
				fragmentTransaction.show(msgFragment);
			if (curFragment != null)
				fragmentTransaction.hide(curFragment);
			curFragment = msgFragment;
			fragmentTransaction.commit();
			rgRelate.setBackgroundResource(R.drawable.bg_user_relete2);
			isWriteMsg=true;
			
			break;
		case R.id.rb_relate_complete:			
				// isCompleteMsg marks the complete-info page, where back also logs the user out.
				isCompleteMsg=true;
				// A new fragment is built on each selection, and curFragment is neither hidden nor
				// changed here.
				completeFragment=new UserCompleteFragment();
				addFragmentToStack(completeFragment);			
				fragmentTransaction.commit();
		default:							
			break;
		}
	}

	private void initTitleBar() {
		// The title depends on the register flag stored in preferences.
		if (sharedPreferences.getIsRegister())
		titleBarView.setTitle("开始来钱");
		else
			titleBarView.setTitle("转入真实账户");
		titleBarView.setLeftButtonBackLooks(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's container and its button both lead to the same back handling.
		case R.id.title_bar_left_ll:
		case R.id.title_bar_btn_left:
			if(isCompleteMsg){//完善信息页面按返回键要退出
				UserHelper.userLogout();
			}
			proessBack();
			break;
		}
	}

	public void toFillMsg(String userName, String userId) {
		this.userName = userName;
		this.userId = userId;
		rbFillMsg.performClick();
	}

	@Override
	public void onBackPressed() {		
		if(isCompleteMsg){//完善信息页面按返回键要退出
			UserHelper.userLogout();
		}
		proessBack();
	}
	private void proessBack() {
		// From the fill step, back checks the identity tab again instead of finishing. A
		// login-origin screen returns RESULT_OK. For a channel containing that tag, the activity
		// finishes only when getWkType is 3 or 0; any other value makes back do nothing. Every
		// other case finishes.
		if (isWriteMsg) 
			rbIdentity.performClick();//回到绑定身份页面		
		else if(from!=null && from.equals(LoginActivity.class.getSimpleName())){
			setResult(RESULT_OK);
			finish();
		}else if (UrlConnection.channel.contains("wankuCPA03")) {
			if (sharedPreferences.getWkType() == 3 || sharedPreferences.getWkType()==0)
				finish();
		} else
			finish();
	}
}
