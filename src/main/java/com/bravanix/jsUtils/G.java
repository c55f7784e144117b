/*
 * Holds app-wide constants grouped in nested classes: share texts and page addresses, input-type
 * tags, four-digit response codes, server endpoints, order statuses, Bundle keys and stored-value
 * keys. AMOUNT is the only mutable member, a public static string that any code can read or
 * overwrite. Everything else is final, so values are compiled into callers, and switching servers
 * means editing APP_ADDR or APP_HOST here and rebuilding.
 */
package com.bravanix.jsUtils;

public class G
{
    /**
     * Process-wide shared state, starting as an empty string.
     */
    public static String AMOUNT = "";


    public static class ShareInfoConst
    {
        public static final String SHARE_TITLE = "示例公司标题";

        public static final String SHARE_CONTENT = "虚拟本金“来钱”出，收益你来拿！“来钱”APP，投资+分享，一指搞定！";

        /**
         * Ends with an open id parameter, so callers append the share id to get the full address.
         */
        public static final String SHARE_ADDR = "https://trade.example/etrading/hiswemobile/shareinfo.html?id=";

        public static final String RULES = "https://trade.example/etrading/hiswemobile/activityRules.html";

        public static final String SHAKE_RULES = "https://trade.example/etrading/hiswemobile/ShakeRules.html";

        public static final String FAQ = "https://trade.example/etrading/hiswemobile/faq.html";

        public static final String AGREEMENT = "https://trade.example/etrading/hiswemobile/serviceAgreement.html";
    }


    /**
     * A non-static inner class, but its static final Strings are compile-time constants reachable
     * as G.InputContentType.INPUT_MOBILE without an instance.
     */
    public class InputContentType {
        public static final String INPUT_MOBILE = "mobile";
        public static final String INPUT_PERSON_NUM = "personNum";
        public static final String INPUT_VERIFY_CODE = "verifyCode";
        public static final String INPUT_FOUR_CODE = "fourCode";
        public static final String REAL_REGISTER_PWD = "realRegisterPwd";
        public static final String INPUT_PWD = "pwd";
        public static final String REAL_INPUT_CONFIRM_PWD = "realConfirmPwd";
        public static final String INPUT_CONFIRM_PWD = "confirmPwd";
        public static final String INPUT_NEW_PWD = "newPwd";
        public static final String INPUT_BANK_NUM = "cNum";
        public static final String INPUT_SHARE = "weiboshare";
    }

    /**
     * Codes are strings with leading zeros, such as "0000", so compare them with equals.
     */
    public class HostRespCode {
        public final static String RESP_0000 = "0000";
        public final static String RESP_0001 = "0001";
        public final static String RESP_0002 = "0002";
        public final static String RESP_0003 = "0003";
        public final static String RESP_0004 = "0004";
        public final static String RESP_1000 = "1000";
        public final static String RESP_1001 = "1001";
        public final static String RESP_2000 = "2000";
        public final static String RESP_2002 = "2002";
        public final static String RESP_3000 = "3000";
        public final static String RESP_3001 = "3001";
        public final static String RESP_3005 = "3005";
        public final static String RESP_3006 = "3006";
        public final static String RESP_3007 = "3007";
        public final static String RESP_3008 = "3008";
        public final static String RESP_4000 = "4000";
        public final static String RESP_4012 = "4012";
        public final static String RESP_5002 = "5002";
        public final static String RESP_7001 = "7001";
        public final static String RESP_7007 = "7007";
    }

    public class Security
	{
        public final static String MAC_KEY = "1234567890";
	}
	
	/**
	 * APP_ADDR is bound to one of the private endpoint constants, and only that choice is visible
	 * outside, so changing the server means changing this one assignment.
	 */
	public class HostConst{
        private final static String CE_SHI2 = "http://203.0.113.10:7002/etrading/hiswemobile/hiswemobileservice.jsp";
        private final static String CE_SHI = "http://203.0.113.10:7012/jsp/hiswemobile/hiswemobileservice.jsp";
        private final static String CE_SHI3 = "http://203.0.113.20:7002/etrading/hiswemobile/hiswemobileservice.jsp";
        private final static String SHENG_CHAN = "https://trade.example/etrading/hiswemobile/hiswemobileservice.jsp";
        private final static String YU_SHENG_CHAN = "http://trade.example:9999/etrading/hiswemobile/hiswemobileservice.jsp";

        public final static String SOLUTION_ID = "L0002";
        public final static String APP_ADDR = SHENG_CHAN;
	}

    /**
     * Uses the same selection scheme as HostConst, but holds only scheme, host and port, with no
     * service path.
     */
    public class Host{
        private final static String CE_SHI = "http://203.0.113.10:7012";
        private final static String CE_SHI2 = "http://203.0.113.10:7002";
        private final static String CE_SHI3 = "http://203.0.113.20:7002";
        private final static String SHENG_CHAN = "https://trade.example";
        private final static String YU_SHENG_CHAN = "http://trade.example:9999";
        public final static String APP_HOST = SHENG_CHAN;
    }


    public interface Constants {

        /**
         * The stored key is spelled "moble", so readers and writers must use this constant rather
         * than retype it.
         */
        String MOBILE_KEY="moble";

    }


    /**
     * Compile-time true, so any caller branch that tests it is settled at build time.
     */
    public static final boolean isQA=true;
    /**
     * Statuses run from 0 to 11, with APPOINTMENT as -1 outside that range; each value is
     * distinct.
     */
    public class OrderStatusType
	{
        public static final int CREATE_ORDER = 0;
		public static final int PAY_SUCCESS = 1;
		public static final int PAY_FAILURE = 2;
		public static final int WRITE_OFF_SUCCESS = 3;
		public static final int WRITE_OFF_FAILLURE = 4;
		public static final int UNKNOWN = 5;	
		public static final int WRITE_OFF_SUCCESS_THAN_WRITE_OFF_REVERSE = 6;
		public static final int WRITE_OFF_SUCESS_THAN_PAY_REVERSE = 7;
		public static final int REFUND = 8;
		public static final int APPOINTMENT_FAILLURE = 9;
		public static final int APPOINTMENT1_FAILLURE = 10;
		public static final int APPOINTMENT2_FAILLURE = 11;
		public static final int APPOINTMENT = -1;
	}
	
	/**
	 * AlertTools.showErrorMsgDialog reads the code and message under RESP_CODE_TAG and
	 * RESP_MSG_TAG, so whatever fills the Bundle must use these keys. RESP_REAL_RESULT_STR_TAG
	 * holds the text RESP_JSON_MODEL_TAG, not its own name.
	 */
	public class BundleTagOfPellevelLoad
	{
		public static final String RESULT_TAG = "result";
		public static final String REQUEST_FAILD = "REQUEST_FAILD";
		public static final String LOAD_CODE_TAG = "loadCodeTag";
		
		public static final String RESP_REAL_RESULT_STR_TAG = "RESP_JSON_MODEL_TAG";
		public static final String RESP_CODE_TAG = "RESP_CODE_TAG";
		public static final String RESP_MSG_TAG = "RESP_MSG_TAG";
	}
	/**
	 * Most values are lowercase snake_case names; WANKU_TAG holds "2" instead.
	 */
	public class StaticKey
	{
	    public static final String FIRST="first";
	    public static final String INSTALL="install";
	    public static final String PUSH="push";
		public static final String IS_REGISTER = "is_register";
		public static final String IS_REAL = "is_real";
		public static final String IS_LOGOUT = "is_logout";
		public static final String CUSTNAME = "custname";
		public static final String RISKLEVEL = "risklevel";
		public static final String TOTAL_AMOUNT = "total_amount";
		public static final String TOKEN = "token";
		public static final String DR_TYPE = "dr_type";
		public static final String LOGIN_NUM = "login_num";
		public static final String V_LOGIN_NUM = "v_login_num";
		public static final String CONFIG_MONEY = "config_money";
		public static final String CONFIG_STOCK = "config_stock";
		public static final String CONFIG_BOND = "config_bond";
		public static final String CONFIG_RESULT = "config_result";

		public static final String IS_GET = "is_get";
		public static final String FROM_YAO = "from_yao";

		public static final String ZM_TYPE = "zm_type";
		public static final String YM_TYPE = "ym_type";
		public static final String WK_TYPE = "wk_type";
		public static final String WANKU_TAG = "2";

		public static final String YAO_COUNT = "yao_count";
		public static final String YAO_MAX_AMOUNT = "yao_max_amount";

	}
	
    public static class UserLoginInfo{
    }
	
	public class Tips{
		public static final String NETWORK_COMMON_ERROR = "网络请求错误，请稍后重试！";
	}

}
