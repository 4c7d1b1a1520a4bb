/*
 * Shows a ticket's QR code at a large size. It encodes the codeKey intent extra into a bitmap
 * whose width and height both come from the x520 dimension. Tapping the image closes the screen.
 */
package com.gartatec.hngh.activity.member;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ticket_big_show)
public class TicketBigShowActivity extends BaseActivity {

	@ViewInject(R.id.ticket_qrcode_iv)
	private ImageView ticket_qrcode_iv;

	@Override
	protected void init(Bundle savedInstanceState) {
		//沉浸式状态栏
		StatusBarUtil.setTransparentForImageViewInFragment(this, null);
		//设置状态栏
		StatusBarUtil.setStatusBarMode(this, false);

		// The encoded text comes only from the caller's codeKey extra.
		String codeKey = getIntent().getStringExtra("codeKey");
		// Width and height come from the same dimension cast to int, so the bitmap is square and
		// fractional pixels are dropped.
		Bitmap qrBitmap = CodeUtils.createImage(codeKey,
				(int) getResources().getDimension(R.dimen.x520),
				(int) getResources().getDimension(R.dimen.x520),
				null);
		ticket_qrcode_iv.setImageBitmap(qrBitmap);
	}

	/**
	 * Tapping the QR image is this screen's own close action; the system back button also works.
	 */
	@Event(R.id.ticket_qrcode_iv)
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.ticket_qrcode_iv:
				finish();
				break;
			default:
				break;
		}
	}
}
