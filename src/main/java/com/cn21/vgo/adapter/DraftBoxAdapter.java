/*
 * Lists saved video drafts with a thumbnail, a description or the default title, a relative time
 * and, in edit mode, a selection checkbox. Each draft carries its own edit state and selection
 * flag. setEditMode writes the state to every draft, DraftItemClickListener flips a draft's
 * selection and keeps selectedCount, and getSelectedDrafts rebuilds the selection from the flags.
 */
package com.cn21.vgo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.vgo.db.table.TableVideoDraft;
import com.cn21.vgo.util.DateUtils;
import com.cn21.vgo.util.FileUtils;
import com.cn21.vgo.util.StringUtils;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 草稿箱列表界面适配器
 */
public class DraftBoxAdapter extends BaseAdapter {
    /**
     * Backing list for the rows; getItems returns this same instance, so caller changes show up
     * after the next notifyDataSetChanged.
     */
    private List<TableVideoDraft.VideoDraft> drafts = new ArrayList<TableVideoDraft.VideoDraft>();
    /**
     * Rebuilt by getSelectedDrafts on each call, so a list returned earlier changes along with it.
     */
    private List<TableVideoDraft.VideoDraft> selectedDrafts = new ArrayList<TableVideoDraft.VideoDraft>();
    private List<Integer> editPositions = new ArrayList<Integer>();

    private Context context;

    /**
     * Count of checked drafts; only DraftItemClickListener and clear change it, and it feeds the
     * title bar's count.
     */
    int selectedCount;

    public DraftBoxAdapter(Context context) {
        this.context = context;
    }

    public void addDrafts(Collection<TableVideoDraft.VideoDraft> othDrafts) {
        drafts.addAll(othDrafts);
        notifyDataSetChanged();
    }

    public List<TableVideoDraft.VideoDraft> getItems(){
        return drafts;
    }

    /**
     * Applies one edit value to every draft; getView hides the checkbox for -1 and shows it for 0.
     */
    public void setEditMode(int state) {
        for (int i = 0, count = drafts.size(); i < count; i++) {
            drafts.get(i).setEdit(state);
            editPositions.add(i);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify the list; the emptied rows show on the next notifyDataSetChanged, for
     * example from addDrafts.
     */
    public void clear() {
        selectedCount = 0;
        drafts.clear();
        selectedDrafts.clear();
    }

    @Override
    public int getCount() {
        return drafts.size();
    }

    /**
     * Collects the drafts whose select flag is set, in list order, so the result follows the flags
     * rather than selectedCount.
     */
    public List<TableVideoDraft.VideoDraft> getSelectedDrafts() {
        selectedDrafts.clear();
        for (int i = 0; i < drafts.size(); i++) {
            if (drafts.get(i).isSelect()) {
                selectedDrafts.add(drafts.get(i));
            }
        }
        return selectedDrafts;
    }

    @Override
    public Object getItem(int position) {
        return drafts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DraftViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new DraftViewHolder();
            convertView = View.inflate(context, R.layout.item_draft_box, null);
            viewHolder.screenImage = (ImageView) convertView.findViewById(R.id.iv_item_draft_box_screen);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_item_draft_box_screen_name);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_item_draft_box_screen_time);
            viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.cb_itme_draft_box_edit);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (DraftViewHolder) convertView.getTag();
        }
        // A description that StringUtils.isEmpty rejects falls back to the fixed name "视信".
        if (StringUtils.isEmpty(drafts.get(position).getDescription())) {
            viewHolder.nameText.setText("视信");
        } else {
            viewHolder.nameText.setText(drafts.get(position).getDescription());
        }
        // A failed decode is logged and the thumbnail cleared; the row still binds its time and checkbox.
        try {
            viewHolder.screenImage.setImageBitmap(FileUtils.decodeBitmap(drafts.get(position).getPicName()));
        } catch (Exception ex){
            viewHolder.screenImage.setImageBitmap(null);
            ex.printStackTrace();
        }

        viewHolder.timeText.setText(DateUtils.shortTimeAgo(drafts.get(position).getTimestamp()));//时间

        // The draft is stored on the checkbox so the click listener can find which draft to
        // toggle, even in a recycled row.
        viewHolder.checkBox.setTag(drafts.get(position));
        // Any other edit value leaves the checkbox as the recycled row last had it.
        if (drafts.get(position).getEdit() == -1) {//正常查看模式
            viewHolder.checkBox.setVisibility(View.GONE);
        } else if (drafts.get(position).getEdit() == 0) {//编辑模式
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setChecked(drafts.get(position).isSelect());
            // A new listener is set on each bind, and every one shares this adapter and its
            // selectedCount.
            viewHolder.checkBox.setOnClickListener(new DraftItemClickListener(this));
        }
        return convertView;
    }

    private static class DraftViewHolder{
        ImageView screenImage;
        TextView nameText;
        TextView timeText;
        CheckBox checkBox;
    }

}
