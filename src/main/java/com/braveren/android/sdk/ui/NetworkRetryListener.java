/*
 * Button for the no-network prompt: closes the dialog and calls checkNetworkAndActive, so
 * activation is attempted again.
 */
package com.braveren.android.sdk.ui;

import android.content.DialogInterface;

/** 网络不可用提示框的按钮: 重新检查网络并激活 */
class NetworkRetryListener implements DialogInterface.OnClickListener
{
	private final PayManager manager;

	NetworkRetryListener(PayManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		manager.checkNetworkAndActive();
	}
}
