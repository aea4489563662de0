/*
 * Stand-in for the horizontal list library the app uses (HListView's AdapterView, not served
 * here): a view group whose children come from an adapter, with item clicks and the first visible
 * position, under the names the app calls (T() is getFirstVisiblePosition()).
 */
package android.widget.horizontal.listview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class AdapterView<T extends Adapter> extends ViewGroup {

	public static final int INVALID_POSITION = -1;

	/** Adapter position of the first child. */
	int firstPosition;
	private OnItemClickListener onItemClickListener;

	public AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/**
	 * Reports a click on the child at position to the listener, with a click sound. False when
	 * there is no listener.
	 */
	public boolean performItemClick(View view, int position, long id) {
		if (onItemClickListener == null) {
			return false;
		}
		playSoundEffect(SoundEffectConstants.CLICK);
		onItemClickListener.onItemClick(this, view, position, id);
		return true;
	}

	public int getFirstVisiblePosition() {
		return firstPosition;
	}

	/**
	 * getFirstVisiblePosition under the name the app calls.
	 */
	public int T() {
		return getFirstVisiblePosition();
	}

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}
}
