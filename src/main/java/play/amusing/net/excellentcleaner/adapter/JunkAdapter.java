/*
 * Builds an expandable list of junk-file groups with checkable children and passes selection
 * changes to a CleanFileListener through the group and child view holders. Binding a child sets
 * its name, size and check state, then setIcon shows a type-based placeholder and either draws a
 * hit from the path-keyed LruCache at once or queues a load. Loaders put their result in the cache
 * and send it to the main-thread handler, which draws it only while the ImageView's tag still
 * holds that path. Callers set the listener before initSelection and call shutdown when the list
 * is finished so the pool's threads end.
 */
package play.amusing.net.excellentcleaner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.thoughtbot.expandablecheckrecyclerview.CheckableChildRecyclerViewAdapter;
import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.c.CleanFileListener;
import play.amusing.net.excellentcleaner.model.CleanFileModel;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.BitmapUtils;
import play.amusing.net.excellentcleaner.utils.FileTypes;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.viewholder.JunkFileViewHolder;
import play.amusing.net.excellentcleaner.viewholder.JunkGroupViewHolder;

/**
 * Expandable, checkable list of junk files by group. Child icons show a placeholder first, then
 * load on a pool of 10 threads, are cached by path, and are handed to the main thread through the
 * handler.
 */
public class JunkAdapter extends CheckableChildRecyclerViewAdapter {
    private Context context;
    /**
     * May be null; it is handed to every holder and checked in initSelection.
     */
    private CleanFileListener listener;
    private ExecutorService executor = Executors.newFixedThreadPool(10);

    //虚拟机可使用的最大内存
    private int maxMemory = (int)Runtime.getRuntime().maxMemory();
    //取得最大内存的1/4作为缓存内存。
    private int cacheSize = maxMemory / 4;
    //参数就是规定缓存的内存; bitmaps count their bytes, resource ids one each
    private LruCache<String,Object> cache = new LruCache<String,Object>(cacheSize){
        @Override
        protected int sizeOf(String key, Object value) {
            // A resource id weighs 1, so cached fallback icons use almost none of the budget,
            // while a 60×60 bitmap at 4 bytes per pixel weighs 14,400.
            return value instanceof Bitmap ? ((Bitmap) value).getByteCount() : 1;
        }
    };

    /**
     * Bound to the main looper because ImageViews may only be changed there. Message 100 carries
     * {ImageView, image, path}; the image is set only while the view still shows that path, so a
     * row rebound during the load keeps its new file's icon. Other codes are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            try {
                if(msg.what == 100){
                    // The {view, image, path} order must match the arrays the loaders build.
                    Object[] objs = (Object[]) msg.obj;
                    ImageView preview = (ImageView) objs[0];
                    if(objs[2].equals(preview.getTag()))
                        setImageContent(objs[1],preview);
                }
            }catch (Exception e){
                LogUtils.logError(e);
            }
        }
    };

    /**
     * Handles the three kinds of image the loaders produce; null or any other type leaves the
     * current image in place.
     */
    private void setImageContent(Object image,ImageView preview){
        try {
            if(image instanceof Drawable){
                preview.setImageDrawable((Drawable) image);
            }else if(image instanceof Bitmap){
                preview.setImageBitmap((Bitmap) image);
            }else if(image instanceof Integer){
                preview.setImageResource((Integer) image);
            }
        }catch (Exception e){
            LogUtils.logError(e);
        }
    }

    /**
     * The groups go to the library base class, which keeps them in expandableList for the methods
     * below.
     */
    public JunkAdapter(Context context,List<? extends CheckedExpandableGroup> groups) {
        super(groups);
        this.context = context;
    }

    public void setListener(CleanFileListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindCheckChildViewHolder(com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder holder, int flatPosition, CheckedExpandableGroup group, int childIndex) {
        bindChildView((JunkFileViewHolder) holder,flatPosition,group,childIndex);
    }

    @Override
    public com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent,viewType);
    }

    @Override
    public void onBindGroupViewHolder(com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder holder, int flatPosition, ExpandableGroup group) {
        bindGroupView((JunkGroupViewHolder) holder,flatPosition,group);
    }

    @Override
    public com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder onCreateCheckChildViewHolder(ViewGroup parent, int viewType) {
        return createChildViewHolder(parent,viewType);
    }

    public JunkFileViewHolder createChildViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.cg, parent, false);
        return new JunkFileViewHolder(v);
    }

    public void bindChildView(JunkFileViewHolder childHolder,int flatPosition,CheckedExpandableGroup group,
                              int childIndex){
        try {
            // Children must be CleanFileModel; any other type throws and is printed, leaving the
            // row partly bound.
            CleanFileModel file = (CleanFileModel) group.getItems().get(childIndex);
            childHolder.bindName(file.getPath());
            childHolder.bindSize(file.getSize());
            // The icon is set before the check listener, and the tag it sets decides which
            // background result may draw.
            setIcon(childHolder.getIcon(),file);
            childHolder.bindChecked(file);
            // Attached on every bind so a reused holder acts on its current file and group.
            childHolder.setCheckListener(file,group,listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public JunkGroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.ch, parent, false);
        return new JunkGroupViewHolder(v);
    }

    public void bindGroupView(JunkGroupViewHolder groupHolder,int flatPosition,ExpandableGroup group){
        try {
            groupHolder.bindTitle(group);
            groupHolder.bindSize(group);
            groupHolder.bindCheckBox(group);
            // Re-attached per bind for the same reason as the child listener: the holder now shows
            // this group.
            groupHolder.setOnCheckListener(group,listener);
        }catch (Exception e){
            LogUtils.logError(e);
        }
    }

    /**
     * Checks, in each group, the files that start checked, and reports them to the listener group
     * by group, so the selection set and size start from what the scan checked.
     */
    public void initSelection(){
        try {
            // Only files whose isChecked is true are marked; the rest keep whatever state the
            // group already holds.
            for (ExpandableGroup group : expandableList.groups) {
                CheckedExpandableGroup checkedGroup = (CheckedExpandableGroup) group;
                List<CleanFileModel> checkedFiles = new ArrayList<>();
                long checkedSize = 0;
                // E.g. files of 10, 20 and 30 bytes with the first and last checked report two
                // files and 40 bytes.
                for (int i = 0; i < checkedGroup.getItemCount(); i++) {
                    CleanFileModel file = (CleanFileModel) checkedGroup.getItems().get(i);
                    if (file.isChecked()) {
                        checkedGroup.checkChild(i);
                        checkedFiles.add(file);
                        checkedSize += file.getSize();
                    }
                }
                // Groups with no checked file make no call, and without a listener the marks are
                // still made but nothing is reported.
                if (listener != null && !checkedFiles.isEmpty()) {
                    listener.onFilesSelected(checkedFiles, checkedSize);
                }
            }
        }catch (Exception e){
            LogUtils.logError(e);
        }
    }

    public void notifyGroupChanged(CheckedExpandableGroup group){
        if(group == null){
            return;
        }
        try {
            // The flat index counts header rows plus the child rows of every expanded group above
            // this one.
            int groupIndex = expandableList.getFlattenedGroupIndex(group);
            notifyItemChanged(groupIndex);
        }catch (Exception e){
            LogUtils.logError(e);
        }
    }

    public void notifyChildrenChanged(ExpandableGroup group){
        if(group == null){
            return;
        }
        try {
            boolean isExpand = isGroupExpanded(group);
            // A collapsed group's children have no rows, so there is nothing to refresh.
            if(!isExpand){
                return;
            }
            int groupIndex = expandableList.getFlattenedGroupIndex(group);
            // Children sit right after the header, e.g. a header at flat index 4 with 3 files
            // refreshes rows 5 to 7.
            notifyItemRangeChanged(groupIndex+1,group.getItemCount());
        }catch (Exception e){
            LogUtils.logError(e);
        }
    }

    private void setIcon(ImageView icon, CleanFileModel model){
        if(icon == null){
            return;
        }
        if (model == null){
            return;
        }
        try {
            //类型。决定类型图标是资源还是文件
            int type = model.getType();
            // Clears the previous file's image before this recycled view is reused. The tag
            // records which path the view now expects, and background tasks check it.
            icon.setImageBitmap(null);
            icon.setTag(model.getPath());

            //设置类型图标
            switch (type){
                // Types 0 to 2 get a fixed resource placeholder, type 3 runs loadFileIcon right
                // here on the calling thread, and any other type keeps the cleared view.
                case 0:
                    icon.setImageResource(R.mipmap.a);
                    break;
                case 1:
                    icon.setImageResource(R.drawable.h5);
                    break;
                case 2:
                    icon.setImageResource(R.drawable.h2);
                    break;
                case 3:
                    loadFileIcon(icon,model.getPath());
                    break;
            }

            // For type 0 this path is treated as a package name by loadDrawable.
            String key = model.getPath();
            // The cache's limit is a quarter of the heap, counted in bitmap bytes.
            Object cached = cache.get(key);
            // A hit draws at once and queues nothing; a miss queues a load even for types the
            // loader then skips.
            if(cached != null){
                setImageContent(cached,icon);
                return;
            }
            submitLoad(icon,type,key);
        }catch (Exception e){
            LogUtils.logError(e);
        }
    }

    /**
     * The task rechecks the tag before any work, so a row rebound while the task waited costs
     * nothing; with no executor or after shutdown the load is dropped and the placeholder stays.
     */
    private void submitLoad(final ImageView icon,final int type, final String key){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String tag = (String) icon.getTag();
                    if(TextUtils.isEmpty(tag)){
                        return;
                    }
                    if(!tag.equals(key)){
                        return;
                    }
                    loadIconByType(type,icon,key);
                }catch (Exception e){
                    LogUtils.logError(e);
                }
            }
        };
        if(executor == null){
            return;
        }
        if(executor.isShutdown()){
            return;
        }
        executor.execute(runnable);
    }

    //0-应用图标，1-缩略图，3-按文件类型加载
    private void loadIconByType(int type,ImageView icon,String key){
        // Type 2 and unknown types load nothing, so those rows keep their placeholder.
        switch (type){
            case 0:
                try {
                    loadDrawable(key,icon);
                }catch (Exception e){
                    LogUtils.logError(e);
                }
                break;
            case 1:
                try {
                    loadBitmap(key,icon);
                }catch (Exception e){
                    LogUtils.logError(e);
                }
                break;
            case 3:
                try {
                    loadFileIcon(icon,key);
                }catch (Exception e){
                    LogUtils.logError(e);
                }
                break;
        }
    }


    /**
     * Sets every flag in the library's expansion array directly and makes no notify call, so the
     * adapter must be refreshed before the children appear.
     */
    public void expandAll(){
        try {
            boolean expanded[] = expandableList.expandedGroupIndexes;
            if(expanded == null){
                return;
            }
            if(expanded.length <= 0){
                return;
            }
            //全部group全部展开
            for(int i = 0;i<expanded.length;i++){
                expanded[i] = true;
            }
        }catch (Exception e){
            LogUtils.logError(e);
        }
    }



    /**
     * A null icon is not cached, so the next bind tries again; the message is still sent, and
     * setImageContent ignores the null.
     */
    private void loadDrawable(String pkg,ImageView preview){
        try {
            Bitmap icon = AppUtils.getAppIcon(context,pkg);
            //把图片缓存到内存中
            if (icon != null) cache.put(pkg,icon);
            Message message = new Message();
            message.what = 100;
            Object[] objs = new Object[]{preview,icon,pkg};
            message.obj = objs;
            handler.sendMessage(message);
        }catch (Exception e){
            LogUtils.logError(e);
        }
    }

    /**
     * On failure the R.mipmap.h id is cached instead, so that path is not retried while the entry
     * stays cached.
     */
    private void loadBitmap(String path,ImageView preview){
        try {
            Bitmap bitmap = AppUtils.loadThumbnail(path, 60, 60, 3);
            Message message = new Message();
            message.what = 100;
            if(bitmap != null){
                Object[] objs = new Object[]{preview,bitmap,path};
                message.obj = objs;
                cache.put(path,bitmap);

            }else {
                Object[] objs = new Object[]{preview, R.mipmap.h, path};
                message.obj = objs;
                cache.put(path,R.mipmap.h);
            }
            handler.sendMessage(message);
        }catch (Exception e){
            LogUtils.logError(e);
        }
    }

    /**
     * Checks run in the order APK, image, video, audio, other, and the first match wins; APKs take
     * their icon from the file path, images a scaled decode, the rest fixed resource ids. Only a
     * non-null image is cached, but the message is sent either way.
     */
    private void loadFileIcon(ImageView preview,String path){
        try {
            File file = new File(path);
            Object image;
            Message message = new Message();
            message.what = 100;
            if(FileTypes.isApkFile(file)){
                image = AppUtils.getAppIcon(context,path);
                Object[] objs = new Object[]{preview,image,path};
                message.obj = objs;
            } else if(FileTypes.isImage(file)){
                image = BitmapUtils.decodeScaledBitmap(context,path);
                Object[] objs = new Object[]{preview,image,path};
                message.obj = objs;
            }else if(FileTypes.isVideo(file)){
                image = R.drawable.h6;
                Object[] objs = new Object[]{preview,image,path};
                message.obj = objs;
            }else if(FileTypes.isAudio(file)){
                image = R.drawable.h4;
                Object[] objs = new Object[]{preview,image,path};
                message.obj = objs;
            } else {
                image = R.drawable.h1;
                Object[] objs = new Object[]{preview,image,path};
                message.obj = objs;
            }
            if (image != null) cache.put(path,image);
            handler.sendMessage(message);
        }catch (Exception e){
            LogUtils.logError(e);
        }
    }

    /**
     * Loads already queued still run, but submitLoad drops new ones from now on; the pool's
     * threads end once the queue drains.
     */
    public void shutdown(){
        try {
            if(executor == null){
                return;
            }
            executor.shutdown();
        }catch (Exception e){
            LogUtils.logError(e);
        }
    }
}
