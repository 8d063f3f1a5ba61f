package cn.cmgame.billing.api;

import android.app.Activity;

/**
 * Stand-in for the carrier billing SDK, which no registry serves.
 */
public class GameInterface {
	public interface BillingCallback {
		void onBillingSuccess(String billingIndex);

		void onBillingFail(String billingIndex);

		void onUserOperCancel(String billingIndex);
	}

	private static boolean paid;

	/** Only a test's own call makes the stand-in answer paid. */
	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	public static void initializeApp(Activity activity) {
	}

	public static void doBilling(Activity activity, boolean useSms, boolean isRepeated, String billingIndex,
			BillingCallback callback) {
		if (paid)
			callback.onBillingSuccess(billingIndex);
		else
			callback.onBillingFail(billingIndex);
	}
}
