package com.alsavio.android_make_movienightfood;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the game under Robolectric as Android would (the manifest's Application, then
 * HomeActivity's lifecycle), lets the home screen load and prints the running scene's tree.
 * Not part of the default test run: README's start command runs it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Game time the home screen gets to load. */
	private static final int LOAD_MILLIS = 6000;
	/**
	 * Load time runs in 100 ms steps, 60 in all.
	 */
	private static final int STEP_MILLIS = 100;

	@Test
	public void start() throws Exception {
		// Host setup: Robolectric's MediaPlayer only accepts data sources it has media info for.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});

		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Main-looper game time in small steps; the short real pauses let background loaders post back.
		for (int t = 0; t < LOAD_MILLIS; t += STEP_MILLIS) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
			Thread.sleep(10);
		}
		// Runs tasks that are already due after the last step.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
		System.out.println("Activity:    " + activity.getClass().getName());
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View v = content.getChildAt(i);
			System.out.println("  view " + v.getClass().getName() + " visible=" + (v.getVisibility() == View.VISIBLE));
		}
		Node scene = Director.getInstance().getRunningScene();
		System.out.println("Running scene:");
		if (scene == null) {
			System.out.println("  (none)");
		} else {
			print(scene, "  ");
		}
	}

	private static void print(Node node, String indent) {
		StringBuilder line = new StringBuilder(indent);
		line.append(node.getClass().getName());
		String image = image(node);
		if (image != null)
			line.append(" image=").append(image);
		if (node instanceof Label)
			line.append(" text=\"").append(((Label) node).getText()).append('"');
		line.append(" pos=(").append(node.getPositionX()).append(", ").append(node.getPositionY()).append(')');
		line.append(" visible=").append(node.isVisible());
		System.out.println(line);
		List<? extends Node> children = node.getChildren();
		// The tree is walked defensively in case a node has no child list.
		if (children != null) {
			for (Node child : children)
				print(child, indent + "  ");
		}
	}

	private static String image(Node node) {
		// A Button is reported by its normal-state image.
		if (node instanceof Button)
			return image(((Button) node).getNormalNode());
		if (!(node instanceof Sprite))
			return null;
		Texture2D texture = ((Sprite) node).getTexture();
		return texture == null ? null : texture.getPath();
	}
}
