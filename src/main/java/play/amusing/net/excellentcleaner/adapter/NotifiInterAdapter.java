/*
 * Shows a list of NotifiInterModel entries in a RecyclerView, one row per model with an app icon,
 * a title, a content line and a checkbox. On first bind the adapter fetches the PackageManager,
 * then resolves each row's icon and fallback title from the model's package name. One shared
 * allSelected flag sets every row's checkbox. Row taps are passed on by position to a listener
 * registered through setOnItemClickListener.
 */
package play.amusing.net.excellentcleaner.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.model.NotifiInterModel;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.LogUtils;

public class NotifiInterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private List<NotifiInterModel> models;
	/**
	 * Applied to every row's checkbox in bindHolder, so rows do not keep their own checked state.
	 */
	private boolean allSelected = false;
	private OnItemClickListener clickListener;
	/**
	 * Null until the first bindHolder call, which caches it from the context.
	 */
	private PackageManager packageManager;
	
	/**
	 * Receives the adapter position captured when the row was last bound.
	 */
	public interface OnItemClickListener{
		public void onItemClick(int position);
	}
	
	public NotifiInterAdapter(Context context, List<NotifiInterModel> models){
		this.context = context;
		this.models = models;
	}
	
	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}
	
	@NonNull
	public NotifiInterViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType){
		// Passing the parent with attachToRoot false lets the row take its layout params from the
		// RecyclerView while the RecyclerView attaches the view itself.
		View view = LayoutInflater.from(context).inflate(R.layout.ce, parent, false);
		return new NotifiInterViewHolder(view);
	}
	public class NotifiInterViewHolder extends RecyclerView.ViewHolder{
		private ImageView icon;
		private TextView titleText;
		private TextView contentText;
		private CheckBox checkBox;
		public NotifiInterViewHolder(View itemView) {
			super(itemView);
			bindViews(itemView);
		}
		private void bindViews(View itemView){
			try {
                icon = itemView.findViewById(R.id.g9);
                titleText = itemView.findViewById(R.id.ow);
                contentText = itemView.findViewById(R.id.oi);
                checkBox = itemView.findViewById(R.id.bg);
			} catch (Exception e) {
				LogUtils.logException(e);
			}
		}
	}
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder returns a NotifiInterViewHolder for every view
		// type.
		bindHolder((NotifiInterViewHolder)holder, position);
	}
	public void bindHolder(@NonNull NotifiInterViewHolder holder, int position){
		try {
			if (null == models || models.size() <= 0) {
				return;
			}
			NotifiInterModel model = models.get(position);
			if (null == model) {
				return;
			}
			if (packageManager == null) {
				packageManager = context.getPackageManager();
			}
			// Views are filled only on API 20 or newer and when the model has a package name;
			// otherwise a recycled holder's views are left unchanged, though the click listener is
			// still rebound below.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && !TextUtils.isEmpty(model.getPname())) {
				// The animation replays on every bind for as long as the model's flag is set.
				if (model.isShowAnim()) {
					Animation animation = AnimationUtils.loadAnimation(context, R.anim.o);
					holder.itemView.startAnimation(animation);
				}
				PackageInfo packageInfo = AppUtils.getPackageInfo(context, model.getPname());
				Bitmap icon = AppUtils.getAppIcon(context, model.getPname());
				String title = model.getTitle();
				// The model title wins; the installed app's label is used only when it is empty,
				// and the title stays empty if the package is not found.
				if (TextUtils.isEmpty(title)) {
					if (packageInfo != null) {
						title = packageInfo.applicationInfo.loadLabel(packageManager).toString();
					}
				}
				String content = model.getContent();
				holder.icon.setImageBitmap(icon);
				holder.titleText.setText(title);
				// Content falls back to the title, so a model with title "X" and no content shows
				// "X" on both lines.
				if (!TextUtils.isEmpty(content)) {
					holder.contentText.setText(content);
				}
				else {
					holder.contentText.setText(title);
				}
				holder.checkBox.setChecked(allSelected);
			}
			bindClickListener(holder, position);
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

	private void bindClickListener(NotifiInterViewHolder holder, final int position){
		if (null == holder) {
			return;
		}
		if (null == holder.itemView) {
			return;
		}
		// The listener field is read at click time, so a listener set after binding still receives
		// clicks.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != clickListener){
					clickListener.onItemClick(position);
				}
			}
		});
	}
	
	@Override
	public int getItemCount() {
		return (null==models)?0:models.size();
	}

	public void setOnItemClickListener(OnItemClickListener clickListener){
		this.clickListener = clickListener;
	}
}
