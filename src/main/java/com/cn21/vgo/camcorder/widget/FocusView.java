package com.cn21.vgo.camcorder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent layer over the camera preview. A tap draws a focus square there and is reported to
 * the FocusTapCallback; the square turns green or red with the focus result and disappears a
 * moment later.
 */
public class FocusView extends View {

	static final int STATE_IDLE = 0;
	static final int STATE_FOCUSING = 1;
	static final int STATE_SUCCESS = 2;
	static final int STATE_FAILED = 3;

	/** How long the result stays on screen. */
	private static final long RESULT_SHOW_MS = 800;

	int focusState = STATE_IDLE;
	private float focusX;
	private float focusY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float halfSize;
	private final FocusViewState state = new FocusViewState(this);
	private FocusTapCallback tapCallback;
	private Runnable pendingReset;

	public FocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		halfSize = 35 * density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * density);
	}

	public void setFocusTapCallback(FocusTapCallback callback) {
		this.tapCallback = callback;
	}

	public void onFocusSuccess() {
		showResult(STATE_SUCCESS);
	}

	public void onFocusFailed() {
		showResult(STATE_FAILED);
	}

	private void showResult(int result) {
		focusState = result;
		invalidate();
		removeCallbacks(pendingReset);
		pendingReset = new FocusResetTask(state);
		postDelayed(pendingReset, RESULT_SHOW_MS);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			removeCallbacks(pendingReset);
			focusX = event.getX();
			focusY = event.getY();
			focusState = STATE_FOCUSING;
			invalidate();
			if (tapCallback != null) {
				tapCallback.onFocusTap(this, focusX, focusY);
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (focusState == STATE_IDLE) {
			return;
		}
		switch (focusState) {
		case STATE_SUCCESS:
			paint.setColor(Color.GREEN);
			break;
		case STATE_FAILED:
			paint.setColor(Color.RED);
			break;
		default:
			paint.setColor(Color.WHITE);
			break;
		}
		canvas.drawRect(focusX - halfSize, focusY - halfSize, focusX + halfSize, focusY + halfSize, paint);
	}

	/**
	 * A tap on the view, in view coordinates.
	 */
	public interface FocusTapCallback {
		void onFocusTap(View view, float x, float y);
	}

	/**
	 * The view a delayed FocusResetTask clears.
	 */
	static class FocusViewState {
		final FocusView focusView;

		FocusViewState(FocusView focusView) {
			this.focusView = focusView;
		}
	}
}
