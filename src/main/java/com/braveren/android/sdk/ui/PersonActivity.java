/*
 * Shows either the forum or the user centre depending on the intent extra: the forum branch loads
 * a WebView with the game id appended to the address, while the centre greets the cached user and
 * offers logout.
 */
package com.braveren.android.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import db.op.wan37.R;

/** 个人中心: 显示用户并可注销; INTENT_TYPE 为 intent_forum 时显示论坛 */
public class PersonActivity extends Activity
{
	static final String FORUM_URL = "http://sy.api.gamesdk.example/bbs/index.php?gameid=";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PayManager manager = PayManager.getInstance();
		if ("intent_forum".equals(getIntent().getStringExtra(PayManager.INTENT_TYPE)))
		{
			WebView webView = new WebView(this);
			setContentView(webView);
			webView.loadUrl(FORUM_URL + manager.getGameid());
			return;
		}
		setContentView(R.layout.sq_person_center);
		((TextView) findViewById(R.id.sq_person_center_welcome_text)).setText("欢迎您, " + manager.getUserData().getUserName());
		findViewById(R.id.sq_person_logout_btn).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Same path as the logout intent: clears the session, fires the logout callback
				// and finishes this screen.
				UpdateActivity.logout(PersonActivity.this);
			}
		});
	}
}
