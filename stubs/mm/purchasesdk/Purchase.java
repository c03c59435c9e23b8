/*
 * Stand-in for the operator billing service, which can't be had here. It starts at once and
 * answers every order unpaid: onBillingFinish gets NOT_PAID and no TradeID, so nothing is granted.
 */
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	public static final String INIT_OK = "100";
	public static final String NOT_PAID = "401";
	private static Purchase instance;

	public static Purchase getInstance() {
		if (instance == null)
			instance = new Purchase();
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String code, int count, OnPurchaseListener listener) {
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", code);
		listener.onBillingFinish(NOT_PAID, result);
	}

	public static String getReason(String code) {
		if (NOT_PAID.equals(code))
			return "计费服务不可用，未付款";
		return "未知结果 " + code;
	}
}
