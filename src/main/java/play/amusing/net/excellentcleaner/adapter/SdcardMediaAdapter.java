/*
 * Shows media files from storage as rows of a scaled preview, a title, a subtitle and an app icon,
 * with the texts and package name taken from parts of the file name. onCreateViewHolder and
 * onBindViewHolder delegate to createMediaViewHolder and bindHolder, which calls bindMedia and
 * sets the long-click handler. Long presses are reported by position through
 * OnItemLongClickListener, set with setListener.
 */
package play.amusing.net.excellentcleaner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.model.SdcardMediaModel;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.BitmapUtils;
import play.amusing.net.excellentcleaner.utils.LogUtils;

public class SdcardMediaAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SdcardMediaModel> mediaList;
    /**
     * Null until setListener is called; long presses are then left unhandled.
     */
    private OnItemLongClickListener listener;

    public interface OnItemLongClickListener{
        /**
         * Receives the position the row had when it was last bound.
         */
        void onItemLongClick(int position);
    }

    public SdcardMediaAdapter(Context context, List<SdcardMediaModel> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((MediaViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMediaViewHolder(parent,viewType);
    }

    @NonNull
    public MediaViewHolder createMediaViewHolder(@NonNull ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.ca,parent,false);
        return new MediaViewHolder(view);
    }

    public void bindHolder(@NonNull MediaViewHolder holder, final int position) {
        try {
            // A null list or a position past the end binds nothing, and the row keeps its earlier
            // content.
            if (mediaList == null || position >= mediaList.size()){
                return;
            }
            SdcardMediaModel model = mediaList.get(position);
            if(model == null){
                return;
            }
            //绑定中定义的数据
            bindMedia(holder,model);

            // Replaced on every bind so a recycled row reports its new position.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(listener != null){
                        listener.onItemLongClick(position);
                        // True marks the press as handled; false leaves it to the system.
                        return true;
                    }
                    return false;
                }
            });

        }catch (Exception e){
            LogUtils.logError(e);
        }
    }

    /**
     * 绑定中定义的数据，文件名格式为 标题_包名_副标题
     */
    private void bindMedia(MediaViewHolder holder,SdcardMediaModel model){
        // The file name needs at least three '_'-separated parts. "Title_com.example.app_Sub.jpg"
        // gives title "Title", package "com.example.app" and subtitle "Sub.jpg". With fewer parts
        // this throws after the preview is set, and the texts and app icon stay empty.
        try {

            String path = model.getPath();
            // Decoded on the calling thread on every bind, with no cache in this adapter.
            Bitmap bitmap = BitmapUtils.decodeScaledBitmap(context,path);
            holder.preview.setImageBitmap(bitmap);
            // Cleared before parsing, so a recycled row whose name fails to parse does not keep
            // the previous file's texts or icon.
            holder.title.setText(null);
            holder.subtitle.setText(null);
            holder.appIcon.setImageBitmap(null);
            // With no '/' lastIndexOf gives -1, so the whole path is used as the name.
            String fileName = path.substring(path.lastIndexOf("/")+1);
            String parts[] = fileName.split("_");
            String title = parts[0];
            String pkg = parts[1];
            // Parts after the third are dropped, e.g. "A_pkg_B_C.jpg" gives the subtitle "B".
            String subTitle = parts[2];
            holder.title.setText(title);
            holder.subtitle.setText(subTitle);
            Bitmap appIcon = AppUtils.getAppIcon(context,pkg);
            holder.appIcon.setImageBitmap(appIcon);
        }catch (Exception e){
            LogUtils.logError(e);
        }
    }

    @Override
    public int getItemCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    public void setListener(OnItemLongClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the four row views, looked up once when the row is inflated.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder{
        private ImageView preview,appIcon;
        private TextView title,subtitle;

        public MediaViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        /**
         * If a lookup throws, the later fields stay null and bindMedia logs its own exception on
         * them.
         */
        private void bindViews(View itemView) {
            try {
                title = itemView.findViewById(R.id.fu);
                subtitle = itemView.findViewById(R.id.fv);
                appIcon = itemView.findViewById(R.id.fs);
                preview = itemView.findViewById(R.id.ft);
            
            }catch (Exception e){
                LogUtils.logError(e);
            }
        }
    }
}
