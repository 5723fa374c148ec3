/*
 * Lists apps as RecyclerView rows of icon, name, checkbox and status label, and keeps the LitePal
 * NotifiIgnoreModel table in step with each click. onCreateViewHolder and onBindViewHolder
 * delegate to createAppViewHolder and bindHolder, and bindHolder attaches a new click listener on
 * every bind. The AppModel list is held as passed in, and clicks flip its check flags, so the
 * caller's list sees every choice.
 */
package play.amusing.net.excellentcleaner.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.amusing.play.R;

import org.litepal.LitePal;

import play.amusing.net.excellentcleaner.model.AppModel;
import play.amusing.net.excellentcleaner.model.NotifiIgnoreModel;
import play.amusing.net.excellentcleaner.utils.LogUtils;

/**
 * Same list as IgnoredAppListAdapter, but the meaning is reversed. A checked row means no
 * NotifiIgnoreModel row exists: unchecking saves one and checking deletes it.
 */
public class CleanedAppListAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<AppModel> apps;


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((AppViewHolder) holder,position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createAppViewHolder(parent,viewType);
    }

    public CleanedAppListAdapter(Context context, List<AppModel> apps) {
        this.context = context;
        this.apps = apps;
    }

    @NonNull
    public AppViewHolder createAppViewHolder(@NonNull ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.cc,parent,false);
        return new AppViewHolder(view);
    }

    /**
     * Sets both the checkbox and the status view's visibility from the model's flag, so a recycled
     * row never keeps the previous app's state; a bad position or missing view throws inside the
     * try and is only logged.
     */
    public void bindHolder(@NonNull AppViewHolder appHolder, int position){
        try {
            if(apps!= null && apps.size() > 0){
                AppModel appModel = apps.get(position);
                appHolder.icon.setImageBitmap(appModel.getIcon());
                appHolder.name.setText(appModel.getName());
                CheckBox checkBox = appHolder.checkBox;
                TextView status = appHolder.status;
                if(appModel.isCheck()){
                    checkBox.setChecked(true);
                    status.setVisibility(View.VISIBLE);
                }else {
                    checkBox.setChecked(false);
                    status.setVisibility(View.GONE);
                }
                // Replaced on every bind because holders are reused and the click must act on the
                // AppModel now shown.
                bindCheckListener(checkBox,appModel,appHolder.status);
            }
        }catch (Exception e){
            LogUtils.logError(e);
        }
    }

    private void bindCheckListener(CheckBox checkBox, final AppModel app,final TextView status) {
        if(checkBox == null){
            return;
        }
        // A click listener, not a checked-change one, so the setChecked calls made while binding
        // never touch the database.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    NotifiIgnoreModel ignoreModel = new NotifiIgnoreModel();
                    // Reads every stored row on each click, so the decision follows the table's
                    // current contents.
                    List<NotifiIgnoreModel> models = LitePal.findAll(NotifiIgnoreModel.class);
                    // Branches on the model's old flag, not the checkbox, which has already
                    // toggled itself when onClick runs. E.g. clicking a checked row sets the flag
                    // false, hides the status and saves a row with its package name unless one
                    // exists.
                    if(app.isCheck()){
                        app.setCheck(false);
                        status.setVisibility(View.GONE);
                        boolean isIgnore = isIgnored(models,app);
                        // Skips the save when a matching row exists, so unchecking again adds no
                        // second row for the same package.
                        if(!isIgnore){
                            ignoreModel.setPname(app.getPname());
                            models.add(ignoreModel);
                            ignoreModel.save();
                        }
                    }else {
                        app.setCheck(true);
                        status.setVisibility(View.VISIBLE);
                        boolean isIgnore = isIgnored(models,app);
                        if(isIgnore){
                            models.remove(app.getPname());
                            // Deletes by package name, so every matching row goes, duplicates
                            // included.
                            LitePal.deleteAll(NotifiIgnoreModel.class,"pname=?",app.getPname());
                        }
                    }
                }catch (Exception e){
                    LogUtils.logError(e);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    /**
     * 判断应用，是否被应用忽略。
     * @param models 已被忽略的应用。
     * @param app 需要判断的应用。
     * @return true-已被忽略。 false-未被忽略。
     */
    private boolean isIgnored(List<NotifiIgnoreModel> models,AppModel app){
        if(models == null || models.size() <= 0){
            return false;
        }
        boolean isIgnore = false;
        for(int i = 0;i<models.size();i++){
            // Exact string match on package names; a stored row with a null name throws here, and
            // the click handler logs it.
            if(models.get(i).getPname().equals(app.getPname())){
                isIgnore = true;
                break;
            }
        }
        return isIgnore;
    }

    /**
     * Holds the four row views, looked up once per inflated row so binding does no view searches.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder{
        private ImageView icon;
        private TextView name,status;
        private CheckBox checkBox;

        public AppViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        /**
         * If a lookup throws, the fields after it stay null, and bindHolder then throws on them
         * and logs as well.
         */
        private void bindViews(View itemView) {
            try {
                icon = itemView.findViewById(R.id.g5);
                name = itemView.findViewById(R.id.ov);
                status = itemView.findViewById(R.id.op);
                checkBox = itemView.findViewById(R.id.bf);
            }catch (Exception e){
                LogUtils.logError(e);
            }
        }
    }
}
