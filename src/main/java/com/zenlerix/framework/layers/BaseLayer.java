package com.zenlerix.framework.layers;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.zenlerix.framework.R;
import com.zenlerix.framework.audio.AndroidAudio;
import com.zenlerix.framework.audio.Audio;
import com.zenlerix.framework.util.TextureManagerUtil;
import com.zenlerix.framework.widget.MKDialogFactory;
import com.wiyun.engine.dialog.Dialog;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.utils.TargetSelector;

/**
 * Base of the game's layers: the activity, its audio and the texture helper; the OK/Cancel labels
 * and OK button of its dialogs; the back key (onBack) and the hooks its scene calls.
 */
public class BaseLayer extends Layer {
	/** getDialog types: 1 asks to leave to the home screen, 2 asks to reset. */
	protected static final int DIALOG_HOME = 1;
	/**
	 * Any other stored type makes OK only close the dialog.
	 */
	protected static final int DIALOG_RESET = 2;

	protected Context context;
	protected Audio mAudio;
	protected TextureManagerUtil mTextureManagerUtil;
	protected Label labelOk;
	protected Label labelCancel;
	/** A plain OK button for message dialogs (it only closes them). */
	protected Button btnOk;
	/** True when the layer has a plain colour background. */
	protected boolean isPurityColorBg = false;
	protected StringBuilder stringCache = new StringBuilder();
	/**
	 * One field for every dialog, so OK acts on the type of the dialog built last.
	 */
	private int dialogType;

	public BaseLayer() {
		super();
		init();
	}

	public BaseLayer(WYColor4B color) {
		super(color);
		isPurityColorBg = true;
		init();
	}

	private void init() {
		context = Director.getInstance().getContext();
		// mAudio stays null when the director's context is not an Activity.
		if (context instanceof Activity) {
			mAudio = AndroidAudio.getInstance((Activity) context);
		}
		mTextureManagerUtil = TextureManagerUtil.getInstance();
		// Null while MKDialogFactory has no button image.
		btnOk = makeDialogButton();
		setKeyEnabled(true);
	}

	/** A new OK/Cancel button of the dialogs' look. */
	protected Button makeDialogButton() {
		String path = MKDialogFactory.getInstance().btnPath;
		if (path == null) {
			return null;
		}
		return Button.make(Sprite.make(Texture2D.make(path)), null, null, null);
	}

	/**
	 * A dialog with OK and Cancel. OK of type 1 leaves to the home screen (btnOkClick_new); OK of
	 * type 2 resets the layer (reset). Cancel only closes it. The caller shows it.
	 */
	public Dialog getDialog(String title, String message, int type) {
		dialogType = type;
		// The selector names onDialogOk as a string, so that method must keep its name.
		return getDialog(title, message, new TargetSelector(this, "onDialogOk", null));
	}

	/** A dialog with OK and Cancel; OK runs ok, Cancel only closes it. The caller shows it. */
	protected Dialog getDialog(String title, String message, TargetSelector ok) {
		// Made once and then shared by every dialog of this layer.
		if (labelOk == null) {
			labelOk = Label.make(context.getString(R.string.alert_dialog_yes));
		}
		if (labelCancel == null) {
			labelCancel = Label.make(context.getString(R.string.alert_dialog_no));
		}
		Dialog d = MKDialogFactory.getInstance().createDialog(title, message);
		// Each dialog gets new button nodes; only the labels are shared.
		d.addButton(makeDialogButton(), labelOk, ok);
		d.addButton(makeDialogButton(), labelCancel, null);
		return d;
	}

	public void onDialogOk() {
		switch (dialogType) {
		case DIALOG_HOME:
			btnOkClick_new(null);
			break;
		case DIALOG_RESET:
			reset();
			break;
		}
	}

	/** OK of a "leave to home" dialog; subclasses then pop the scene. */
	public void btnOkClick_new(Object data) {
		// Frees the layer's resources. Subclasses that override this must still leave the scene
		// themselves.
		destroy();
	}

	/** Undoes the player's choices (OK of a reset dialog). */
	public void reset() {
	}

	@Override
	public boolean wyKeyDown(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return onBack();
		}
		// Other keys and an unhandled back return false, leaving them to the engine.
		return false;
	}

	/** The back key; true when handled. */
	public boolean onBack() {
		return false;
	}

	/** The scene shows again (isResume: the activity came back). */
	public void resume(boolean isResume) {
	}

	public void pause() {
	}

	/** Shown again after the layer above it was taken away. */
	public void onReAdd() {
	}

	/** Taken away for good. */
	public void onRemoved() {
	}

	/** Frees what the layer holds, when it is left for good. */
	protected void destroy() {
	}

	/** The screenshot asked for (Director.makeScreenshot) is written at path. */
	public void completeScreenShot(String path) {
	}

	public void setVoice(boolean isOn) {
	}

	public void onLock(boolean isLock) {
	}

	/** dp as window units. */
	public float DP(int dp) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Without a known screen width, dp is returned unchanged.
		if (dm.widthPixels <= 0) {
			return dp;
		}
		// Window units per pixel times pixels per dp. For example, 10 dp at density 2 on a 960 px
		// screen with a 480-wide window gives 10 * 2 * 480 / 960 = 10.
		return dp * dm.density * Director.getInstance().getWindowSize().width / dm.widthPixels;
	}

	protected void cleanStringCache() {
		// Empties the shared builder so it can be reused without new allocations.
		stringCache.setLength(0);
	}
}
