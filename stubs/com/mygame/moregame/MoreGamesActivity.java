/*
 * Stand-in for the studio's "more games" screen (com.mygame.moregame.MoreGamesActivity): a plain
 * screen saying it stands in for the studio's list of other games.
 */
package com.mygame.moregame;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MoreGamesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("More games: this screen stands in for the studio's list of other games.");
		setContentView(text);
	}
}
