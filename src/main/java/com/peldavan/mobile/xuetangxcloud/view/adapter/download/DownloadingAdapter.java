/*
 * Shows in-progress video downloads in a RecyclerView, with one row per DownloadSequenceItem
 * holding its name, course name, cover image, progress bar and play icon. The owner supplies items
 * with setItems and switches edit mode with setEditing, and both calls rebind every row. Each
 * holder remembers the item it last bound. Its click and checkbox handlers write the checked flag
 * back into that item and call the registered OnDataChangedListener, so the owner can react to
 * selection changes. Outside selection mode, a row click drives the item's DownloadTask through
 * start or pause instead.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter.download;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.util.Utils;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadStatus;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadTask;
import com.peldavan.mobile.xuetangxcloud.view.fragment.download2.DownloadSequenceItem;
import com.peldavan.mobile.xuetangxcloud.view.widget.imageload.ImageLoader;

import java.util.List;

import xtcore.utils.PreferenceUtils;

/**
 * Lists download items; each row toggles its checked flag in selection mode, otherwise starts or
 * pauses its task, and edit mode hides every play button.
 */
public class DownloadingAdapter extends RecyclerView.Adapter {
    private OnDataChangedListener listener;
    /**
     * Shared with the caller by reference. Click handlers index it by layout position, so it must
     * stay in step with what is displayed.
     */
    private List<DownloadSequenceItem> items;
    private Context context;
    /**
     * Affects only play icon visibility in bind; whether a row is selectable is decided per item
     * by its checkable flag.
     */
    private boolean editing = false;

    public DownloadingAdapter(Context context){
        this.context = context;
    }

    public DownloadViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater does not apply the root's layout params
        // from the XML.
        View v = LayoutInflater.from(context).inflate(R.layout.item_course_downloading, null);
        return new DownloadViewHolder(v);
    }

    public void bindHolder(DownloadViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    public void setListener(OnDataChangedListener listener){
        this.listener = listener;
    }

    public void setItems(List<DownloadSequenceItem> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DownloadViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Called with no arguments after any change to a checked flag, from a row click or the
     * checkbox, so the receiver must re-read the items to learn the new selection.
     */
    public interface OnDataChangedListener {
        void onDataChanged();
    }

    class DownloadViewHolder extends RecyclerView.ViewHolder{
        private CheckBox checkBox;
        private ImageView coverView;
        private TextView nameView;
        private TextView scoreView;
        private SeekBar progressBar;
        private ImageView playButton;

        /**
         * Set in bind before the checkbox is updated, so checkbox callbacks fired during bind act
         * on the new item; it is null until the first bind.
         */
        private DownloadSequenceItem item;

        public DownloadViewHolder(View itemView) {
            super(itemView);

            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            coverView = (ImageView) itemView.findViewById(R.id.iv_course);
            nameView = (TextView) itemView.findViewById(R.id.tv_course_name);
            scoreView = (TextView) itemView.findViewById(R.id.tv_course_score);
            progressBar = (SeekBar) itemView.findViewById(R.id.sb_progress);
            playButton = (ImageView) itemView.findViewById(R.id.iv_play);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores clicks on a holder that has never been bound.
                    if(item == null){
                        return;
                    }

                    // In selection mode a click flips the checked flag, which the checkbox
                    // mirrors on rebind, and tells the listener.
                    if(item.getCheckable()){
                        item.setChecked(!item.getChecked());
                        notifyItemChanged(getLayoutPosition());

                        if(listener != null){
                            listener.onDataChanged();
                        }
                    }
                    else{
                        if(items == null){
                            return;
                        }

                        // Reads the item from the adapter list at the row's current layout
                        // position rather than using the bound item field.
                        DownloadSequenceItem item = items.get(getLayoutPosition());
                        DownloadTask task = item.getDownloadTask();

                        // start or pause the download depending on its current status
                        switch(task.getStatus()){
                            // All three checks must pass for the task to start. The && chain stops
                            // at the first failure, so with no free space the network and Wi-Fi
                            // checks never run. The Wi-Fi-only preference counts as true when
                            // nothing is stored.
                            case UNSTART:
                                if(Utils.checkAvailableSize(context)
                                        && !Utils.checkNoNetworkTips(context)
                                        && Utils.checkOnlyWifi(context, PreferenceUtils.getPrefBoolean(context, ContantUtils.WIFI_ONLY, true))){
                                    task.start();
                                }
                                break;
                            // Any active status (loading, queued or downloading) pauses the task.
                            case LOADING: case INQUEUQ: case DOWNLAODING:
                                task.pause();
                                break;
                            case PAUSE:
                                // Resuming runs the same three checks as a first start, but tests
                                // the network before storage, which changes which check runs
                                // first.
                                if(!Utils.checkNoNetworkTips(context) && Utils.checkAvailableSize(context)
                                        && Utils.checkOnlyWifi(context, PreferenceUtils.getPrefBoolean(context, ContantUtils.WIFI_ONLY, true))){
                                    task.start();
                                }
                                break;
                            // Any other status leaves the task untouched.
                            default:
                                break;
                        }
                    }
                }
            });

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The checkbox state is stored as the item's checked flag; the listener is
                    // told even if no item is bound yet.
                    if(item != null){
                        item.setChecked(isChecked);
                    }

                    if(listener != null){
                        listener.onDataChanged();
                    }
                }
            });
        }

        public void bind(DownloadSequenceItem item, int pos){
            this.item = item;

            // Requires every item to have a download task; its status picks the icon below.
            DownloadStatus status = item.getDownloadTask().getStatus();
            nameView.setText(item.getSequenceName());

            progressBar.setProgress(item.getProgress());

            // A paused task shows the pause icon, and every other status shows the downloading
            // icon.
            playButton.setImageResource(status == DownloadStatus.PAUSE ? R.mipmap.ic_download_pause : R.mipmap.ic_download_ing);
            scoreView.setText(item.getCourseName());

            checkBox.setVisibility(item.getCheckable() ? View.VISIBLE : View.GONE);
            // CompoundButton calls its change listener only when the state really changes.
            // Rebinding a recycled row whose checkbox differed therefore runs the handler above,
            // which writes the same value back and notifies the listener.
            checkBox.setChecked(item.getChecked());

            ImageLoader.loadImage(context, item.getThumbnailUrl(), coverView, -1118482);

            // Edit mode hides the play icon on every row, whatever each item's checkable flag
            // says.
            if(editing){
                playButton.setVisibility(View.GONE);
            }
            else{
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
