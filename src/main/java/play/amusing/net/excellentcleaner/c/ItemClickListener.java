/*
 * Reports a click on a list item with its view and position.
 */
package play.amusing.net.excellentcleaner.c;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
