/*
 * Shows a list of strings in a RecyclerView, one text label per row, with each holder inflating
 * its own row layout. A null list is treated as empty.
 */
package play.amusing.net.excellentcleaner.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.utils.LogUtils;

public class StringAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private List<String> items;
	
	public StringAdapter(Context context, List<String> items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}
	
	public StringViewHolder inflateViewHolder(ViewGroup parent, int viewType){
		// With no parent given, the row root's layout attributes are not resolved against the
		// RecyclerView.
		View view = LayoutInflater.from(context).inflate(R.layout.ci, null, false);
		return new StringViewHolder(view);
	}
	
	public class StringViewHolder extends RecyclerView.ViewHolder{
		private TextView label;
		public StringViewHolder(View itemView) {
			super(itemView);
			bindViews(itemView);
		}
		private void bindViews(View itemView){
			try {
				label = itemView.findViewById(R.id.p0);
			} catch (Exception e) {
				LogUtils.logException(e);
			}
		}
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((StringViewHolder)holder, position);
	}
	
	public void bindHolder(StringViewHolder holder, int position){
		// An out-of-range position or a missing label view is logged, and the row keeps its
		// previous text.
		try {
			holder.label.setText(items.get(position));
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

	@Override
	public int getItemCount() {
		return (null==items)?0:items.size() ;
	}
}
