/*
 * Shows a fixed payment-completed screen, supplying only its layout and title.
 */
package com.video.activity;

import com.example.wordvideo.R;

public class PaymentCompletedActivity extends MyFragmentActivity {

	@Override
	protected int getLayoutResID() {
		
		return R.layout.paymentcompleted;
	}

	@Override
	protected String gettitle() {
		
		return "完成付款";
	}

}
