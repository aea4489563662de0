/*
 * Stand-in for the TwoWayGridView library (not served here). The app uses it for one horizontal
 * strip of thumbnails, i.e. a grid scrolling sideways with a single row, which is what the
 * horizontal list stand-in already is: it takes a ListAdapter and scrolls by touch.
 */
package android.widget.twoway.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.horizontal.listview.widget.HListView;

public class TwoWayGridView extends HListView {

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
