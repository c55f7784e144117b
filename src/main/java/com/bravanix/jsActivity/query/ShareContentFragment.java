/*
 * Shows a share screen whose message is built from yesterday's income passed in the launching
 * intent, and sends that message to one social platform through ShareSDK when the send button is
 * pressed. onCreateView picks the title text. initWidgetReference starts a background thread that
 * writes an icon to storage and publishes its path in the static SHARE_IMAGE. Each share method
 * then reads shareContent, yestdayIncome and SHARE_IMAGE. Platform callbacks become Message codes
 * sent to one shared Handler, which shows the result toast, and when the intent asks for a
 * community share, a server request is also sent whose reply arrives in doInUI.
 */
package com.bravanix.jsActivity.query;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bravanix.jsActivity.JsApplication;
import com.bravanix.jsActivity.JsBaseFragment;
import com.bravanix.jsActivity.R;
import com.bravanix.jsUtils.SharedPreferencesUtil;
import com.bravanix.jsUtils.imagecache.PellevelTools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareContentFragment extends JsBaseFragment {

	/**
	 * Tag attached to the community-share request in shareSquareCallback and matched again in
	 * doInUI when the reply comes back.
	 */
	private final int LOAD_CODE = 1;

	/**
	 * Static, so the path outlives this fragment and the next instance's initImagePath starts from
	 * it; it is null after a failed write.
	 */
	public static String SHARE_IMAGE;// 分享用图片在SD卡上的路径
	private static final String FILE_NAME = "/icon_90.png";

	private JsApplication app = null;
	/**
	 * Title used by every share method; it stays empty if the income matches none of the ranges
	 * below, for example NaN.
	 */
	private String shareContent = "";
	private String yestdayIncome = "";
	private String earnStr;
	private String payStr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		yestdayIncome = getActivity().getIntent().getStringExtra("income");
		// The "income" extra must be a numeric string; a missing or non-numeric value throws here,
		// before any view is returned.
		float income = new Float(yestdayIncome).floatValue();
		// Ranges pick the title: 12.5 gives a gain of "12.5", 3 gives the amount-free gain text,
		// -0.4 gives a loss of "0.4", and -2 gives a loss with no amount. Float concatenation
		// prints 5 as "5.0".
		if (income >= 5) {
			shareContent = "哇塞，“来钱”昨天又帮我赚了" + income + "元！";
		} else if (income >= 0 && income < 5) {
			shareContent = "哇塞，“来钱”昨天又帮我赚钱了！";
		} else if (income >= -1 && income < 0) {
			shareContent = "市场不给力！昨天小亏" + Math.abs(income) + "元。";
		} else if (income < -1) {
			shareContent = "市场不给力！昨天小亏。";
		}
		((TextView) v.findViewById(R.id.tv_sharecontent))
				.setText(shareContent);
		// The community-share request is sent each time the view is created with this flag set.
		if (getActivity().getIntent().getBooleanExtra("sharesquare", false)) {
			shareSquareCallback();
		}
		return v;
	}

	@Override
	public void doInUI(Bundle data) {
		super.doInUI(data);

		String result = data.getString("responseData");
		// A null or empty response counts as a failure and nothing is parsed.
		if (TextUtils.isEmpty(result)) {
			showToast("获取数据失败");
			return;
		}
		switch (data.getInt("asyncTag")) {
		case LOAD_CODE:
			try {
				JSONObject obj = new JSONObject(result);
				// getString throws JSONException when resCode is absent; the catch below only logs
				// it.
				String resCode = obj.getString("resCode");
				if (resCode.equals("1000")) {

				}
			} catch (JSONException e) {
				PellevelTools.writeLog(e);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void initTitleBar() {
		titleBarView.setLeftButtonBackLooks(this);
		titleBarView.setTitle("分享");
	}

	@Override
	protected void initWidgetReference(View v) {
		super.initWidgetReference(v);
		app = (JsApplication) getActivity().getApplication();
		// Decoding and writing the icon runs off the UI thread, so SHARE_IMAGE may still be unset
		// if a share starts immediately.
		new Thread() {
			@Override
			public void run() {
				initImagePath();
			}
		}.start();
		v.findViewById(R.id.btn_send).setOnClickListener(this);
	}

	public void shareWeChatFriend() {
		// Every share method follows the same shape: build params, look up the platform, attach a
		// listener that maps error to 1, success to 0 and cancel to -1, then call share. The
		// link's id query is the raw income string.
		Platform.ShareParams sp = new Wechat.ShareParams();
		Platform platform = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(shareContent);
		sp.setText("虚拟本金“来钱”出，收益你来拿！“来钱”APP，投资+分享，一指搞定！");
		sp.setUrl("https://trade.sharehost.example/etrading/hiswemobile/shareinfo.html?id="
				+ yestdayIncome);
		sp.setImagePath(SHARE_IMAGE);
		platform.setPlatformActionListener(new PlatformActionListener() {
			public void onError(Platform platform, int action, Throwable t) {
				System.out.println("error=" + t.toString());
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}

			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}

			public void onCancel(Platform platform, int action) {
				Message msg = new Message();
				msg.what = -1;
				handler.sendMessage(msg);
			}
		});
		// 执行分享
		platform.share(sp);

	}

	public void shareWeChat() {
		// Same parameters and listener codes as shareWeChatFriend; only the target platform
		// differs.
		Platform.ShareParams sp = new WechatMoments.ShareParams();
		Platform platform = ShareSDK.getPlatform(getActivity(),
				WechatMoments.NAME);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(shareContent);
		sp.setText("虚拟本金“来钱”出，收益你来拿！“来钱”APP，投资+分享，一指搞定！");
		sp.setUrl("https://trade.sharehost.example/etrading/hiswemobile/shareinfo.html?id="
				+ yestdayIncome);
		sp.setImagePath(SHARE_IMAGE);
		platform.setPlatformActionListener(new PlatformActionListener() {
			public void onError(Platform platform, int action, Throwable t) {
				System.out.println("error=" + t.toString());
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}

			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}

			public void onCancel(Platform platform, int action) {
				Message msg = new Message();
				msg.what = -1;
				handler.sendMessage(msg);
			}
		});
		platform.share(sp);
	}

	/**
	 * Handler() with no arguments binds to the Looper of the thread that builds the fragment, so
	 * toasts show there whatever thread the listener callbacks run on. Codes other than -1, 0 and
	 * 1 are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1: // 取消
				Toast.makeText(baseFragmentActivity, "分享取消!",
						Toast.LENGTH_SHORT).show();
				break;
			case 0: // 成功
				Toast.makeText(baseFragmentActivity, "分享成功!",
						Toast.LENGTH_SHORT).show();
				break;
			case 1: // 失败
				Toast.makeText(baseFragmentActivity, "分享失败!",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/** 易信好友分享 */
	public void shareYixin() {
		// Plain ShareParams is used here and the platform is looked up by a string name instead of
		// a platform class constant.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareContent);
		sp.setText("虚拟本金“来钱”出，收益你来拿！“来钱”APP，投资+分享，一指搞定！");

		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setImagePath(SHARE_IMAGE);
		// 分享网页
		sp.setUrl("https://trade.sharehost.example/etrading/hiswemobile/shareinfo.html?id="
				+ yestdayIncome);
		// 获取平台对象
		Platform plat = ShareSDK.getPlatform(getActivity(), "Yixin");
		plat.setPlatformActionListener(new PlatformActionListener() {
			public void onError(Platform platform, int action, Throwable t) {
				// 操作失败的处理代码
				System.out.println("error=" + t.toString());
				Message msg = new Message();
				msg.what = 1;
				msg.obj = t.toString();
				handler.sendMessage(msg);
			}

			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				// 操作成功的处理代码
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}

			public void onCancel(Platform platform, int action) {
				// 操作取消的处理代码
				Message msg = new Message();
				msg.what = -1;
				handler.sendMessage(msg);
			}
		});
		plat.share(sp);
	}

	/** 易信朋友圈分享 */
	public void shareYixinMoments() {
		// Identical to shareYixin except for the platform name string.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareContent);
		sp.setText("虚拟本金“来钱”出，收益你来拿！“来钱”APP，投资+分享，一指搞定！");

		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setImagePath(SHARE_IMAGE);
		// 分享网页
		sp.setUrl("https://trade.sharehost.example/etrading/hiswemobile/shareinfo.html?id="
				+ yestdayIncome);
		// 获取平台对象
		Platform plat = ShareSDK.getPlatform(getActivity(), "YixinMoments");
		plat.setPlatformActionListener(new PlatformActionListener() {
			public void onError(Platform platform, int action, Throwable t) {
				// 操作失败的处理代码
				System.out.println("error=" + t.toString());
				Message msg = new Message();
				msg.what = 1;
				msg.obj = t.toString();
				handler.sendMessage(msg);
			}

			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				// 操作成功的处理代码
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}

			public void onCancel(Platform platform, int action) {
				// 操作取消的处理代码
				Message msg = new Message();
				msg.what = -1;
				handler.sendMessage(msg);
			}
		});
		plat.share(sp);
	}

	public void shareRenren() {
		Platform.ShareParams sp = new Renren.ShareParams();
		sp.setContentType(4);
		Platform platform = ShareSDK.getPlatform(getActivity(), Renren.NAME);
		sp.setTitle(shareContent);
		// This platform gets the link as the title URL and the slogan as the comment; setUrl is
		// not used.
		sp.setTitleUrl("https://trade.sharehost.example/etrading/hiswemobile/shareinfo.html?id="
				+ yestdayIncome);
		sp.setComment("虚拟本金“来钱”出，收益你来拿！“来钱”APP，投资+分享，一指搞定！");

		sp.text = "http://www.baidu.com";

		sp.setImagePath(SHARE_IMAGE);
		sp.setText("http://www.baidu.com");
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				System.out.println("error=" + t.toString());
				Message msg = new Message();
				msg.what = 1;
				msg.obj = t.toString();
				handler.sendMessage(msg);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Message msg = new Message();
				msg.what = -1;
				handler.sendMessage(msg);
			}
		});
		platform.share(sp);
	}

	public void shareSinaweibo() {
		Platform.ShareParams sp = new SinaWeibo.ShareParams();
		Platform platform = ShareSDK.getPlatform(getActivity(),
				SinaWeibo.NAME);
		sp.setTitle(shareContent);
		sp.setTitleUrl("https://trade.sharehost.example/etrading/hiswemobile/shareinfo.html?id="
				+ yestdayIncome);
		// The link appears twice: as the title URL and appended to the slogan in the text, with no
		// setUrl call.
		sp.text = "虚拟本金“来钱”出，收益你来拿！“来钱”APP，投资+分享，一指搞定！  https://trade.sharehost.example/etrading/hiswemobile/shareinfo.html?id="
				+ yestdayIncome;

		sp.setImagePath(SHARE_IMAGE);
		platform.setPlatformActionListener(new PlatformActionListener() {
			public void onError(Platform platform, int action, Throwable t) {
				System.out.println("error=" + t.toString());
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}

			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}

			public void onCancel(Platform platform, int action) {
				Message msg = new Message();
				msg.what = -1;
				handler.sendMessage(msg);
			}
		});
		platform.share(sp);

	}

	private void initImagePath() {
		// Starting from the current static value means that, without a mounted card, the earlier
		// path is reused; if that is null, new File(null) throws and the catch clears SHARE_IMAGE.
		String path = SHARE_IMAGE;
		try {
			// Only a mounted card that exists updates SHARE_IMAGE; otherwise it keeps its previous
			// value. The new path is published only once its file is written.
			if ((Environment.MEDIA_MOUNTED).equals(Environment
					.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				path = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + FILE_NAME;
				System.out.println("RUN THIS ");
			}
			File file = new File(path);
			// An existing file is reused as it is, so the icon is decoded and written only when
			// the file is missing.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(
						ShareContentFragment.this.getResources(),
						R.drawable.icon_90);
				FileOutputStream fos = new FileOutputStream(file);
				try {
					pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			}
			SHARE_IMAGE = path;
		} catch (Throwable t) {
			t.printStackTrace();
			// An empty or partly written icon is not left behind to be reused.
			if (path != null) {
				new File(path).delete();
			}
			// Any failure, including I/O and decoding, leaves SHARE_IMAGE null instead of throwing.
			SHARE_IMAGE = null;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_send:
			// The SDK is initialised on every send, before any share method calls
			// ShareSDK.getPlatform.
			ShareSDK.initSDK(ShareContentFragment.this.getActivity());
			// The "sharemethod" extra must be present; any value not matched below falls through
			// to the moments share.
			String sharemethod = ShareContentFragment.this.getActivity()
					.getIntent().getStringExtra("sharemethod");
			if (sharemethod.equals("renren")) {
				shareRenren(); // 人人网分享
			} else if (sharemethod.equals("sina")) {
				shareSinaweibo();
			} else if (sharemethod.equals("wechatfriend")) {
				shareWeChatFriend();
			} else if (sharemethod.equals("yixin")) {
				shareYixin();
			} else if (sharemethod.equals("yixinMoments")) {
				shareYixinMoments();
			} else {
				shareWeChat();
			}
			break;
		// The title bar's left button closes the hosting activity.
		case R.id.title_bar_btn_left:
			baseFragmentActivity.finish();
			break;
		default:
			break;
		}
	}

	// 社区分享返回
	private void shareSquareCallback() {
		try {
			// vsimflag is "1" for a real account and "0" otherwise, and it also chooses whether
			// custname comes from the stored customer name or the virtual login number.
			String vsimflag = sharedPreferences.getIsReal(false) ? "1" : "0";
			String custname = vsimflag.equals("1") ? SharedPreferencesUtil
					.getInstance(getActivity()).getCustname("") : sharedPreferences
					.getVLoginNum();
			// Values are appended as they are: vsimflag 0, login X and income 3.2 give
			// ...&vsimflag=0&custname=X&yesterdayincome=3.2.
			String path = "https://trade.sharehost.example/etrading/hiswemobile/hiswemobileservice.jsp?cmd=weiboshare&vsimflag="
					+ vsimflag
					+ "&custname="
					+ custname
					+ "&yesterdayincome=" + yestdayIncome;
			// The request is tagged with LOAD_CODE, the tag doInUI switches on; any exception
			// while building or sending it is only logged.
			Bundle data = getBundle(path, LOAD_CODE);
			pellevelLoad.load(getActivity(), data);
		} catch (Exception e) {
			PellevelTools.writeLog(e);
		}
	}
}
