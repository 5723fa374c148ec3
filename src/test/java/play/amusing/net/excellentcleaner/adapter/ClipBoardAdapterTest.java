/*
 * Checks that a clipboard row shows the copied text and how long ago it was copied. An entry five
 * minutes and one second old reads "5 minutes ago", and one two hours and one second old reads "2
 * hours ago". Both binds use the same holder, so the second must replace the first's age text.
 */
package play.amusing.net.excellentcleaner.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.amusing.play.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import play.amusing.net.excellentcleaner.model.ClipBoardModel;

@RunWith(RobolectricTestRunner.class)
public class ClipBoardAdapterTest {

    @Test
    public void rowShowsHowLongAgoTheTextWasCopied() {
        Context context = RuntimeEnvironment.getApplication();
        ClipBoardModel fiveMinutes = new ClipBoardModel();
        fiveMinutes.setClipBoardContent("code 1234");
        // The extra second keeps the age above five whole minutes, so counting whole minutes gives
        // 5.
        fiveMinutes.setClipBoardTime(System.currentTimeMillis() - 5 * 60000 - 1000);
        ClipBoardModel twoHours = new ClipBoardModel();
        twoHours.setClipBoardTime(System.currentTimeMillis() - 2 * 3600000 - 1000);
        ClipBoardAdapter adapter = new ClipBoardAdapter(context, Arrays.asList(fiveMinutes, twoHours));
        ClipBoardAdapter.ClipBoardHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);

        adapter.onBindViewHolder(holder, 0);
        assertEquals("code 1234", ((TextView) holder.itemView.findViewById(R.id.c6)).getText().toString());
        assertEquals("5 minutes ago", ((TextView) holder.itemView.findViewById(R.id.c7)).getText().toString());
        adapter.onBindViewHolder(holder, 1);
        assertEquals("2 hours ago", ((TextView) holder.itemView.findViewById(R.id.c7)).getText().toString());
    }
}
