/*
 * Stand-in for the Cocos2d-x engine's GL view: a plain SurfaceView with the calls OP makes;
 * the engine's renderer is not part of this project.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class Cocos2dxGLSurfaceView extends SurfaceView {
	private Cocos2dxEditText textField;

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextField(Cocos2dxEditText textField) {
		this.textField = textField;
	}

	/**
	 * Empty in this stub, whereas the engine's view, a GLSurfaceView, pauses its rendering here.
	 */
	public void onPause() {
	}

	public void onResume() {
	}
}
