/*
 * Renders a list of setting items into rows, inflating a left-to-right or right-to-left layout
 * depending on the locale and reusing each row's views through a holder kept in the view tag. Each
 * item's type picks the row shape: type 5 shows only a subtitle header, type 0 hides the button
 * area, and type 2 shows a checkbox reflecting the item's checked state. Detail text and icon are
 * shown only when the item supplies them, and isEnabled keeps subtitle rows and disabled items
 * from being clicked.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.R;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model.SettingItem;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.LocaleUtils;

//this adapter is used for settings list to display the list
public class SettingsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SettingItem> items;

    public SettingsAdapter(Context context, ArrayList<SettingItem> arrayList) {
        this.context = context;
        this.items = arrayList;
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    private class SettingsViewHolder {
        private TextView subTitle;
        private RelativeLayout itemLayout;
        private ImageView icon;
        private TextView itemText;
        private RelativeLayout itemButtonLayout;
        private AppCompatCheckBox itemRadio;
        private TextView itemDetail;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public boolean isEnabled(int position) {
        SettingItem settingItem = items.get(position);
        // Subtitle rows (type 5) are never clickable; other rows follow the item's own enabled
        // flag.
        return settingItem.getType() != 5 && settingItem.isEnabled();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, e.g. the third row has id 2.
        return (long) position;
    }

    private int viewType = 0;

    @Override
    @SuppressLint({"NewApi"})
    public View getView(int position, View view, ViewGroup viewGroup) {
        SettingsViewHolder viewHolder;
        // A null view means no row is being recycled, so one is inflated and its holder stored in
        // the tag; otherwise the holder saved at the earlier inflation is reused.
        if (view == null) {
            if (!LocaleUtils.isRightToLeft(context)) {
                view = LayoutInflater.from(context).inflate(R.layout.setting_list_item_subtitle, null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.ldrtl_setting_list_item_subtitle, null);
            }

            viewHolder = new SettingsViewHolder();
            viewHolder.subTitle = view.findViewById(R.id.sub_title);
            viewHolder.itemLayout = view.findViewById(R.id.item_layout);
            viewHolder.itemText = view.findViewById(R.id.item);
            viewHolder.itemButtonLayout = view.findViewById(R.id.item_button_layout);
            viewHolder.itemRadio = view.findViewById(R.id.item_radio);
            viewHolder.itemDetail = view.findViewById(R.id.item_detail);
            viewHolder.icon = view.findViewById(R.id.icon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SettingsViewHolder) view.getTag();
        }
        SettingItem settingItem = items.get(position);
        // type 5 is a section subtitle row
        if (settingItem.getType() == 5) {
            viewHolder.subTitle.setVisibility(View.VISIBLE);
            viewHolder.itemLayout.setVisibility(View.GONE);
            viewHolder.subTitle.setText(settingItem.getTitle());
        } else {
            viewHolder.subTitle.setVisibility(View.GONE);
            viewHolder.itemLayout.setVisibility(View.VISIBLE);
            viewHolder.itemText.setText(settingItem.getTitle());
            int b = settingItem.getType();
            if (b != 0) {
                if (b == 2) {
                    viewHolder.itemButtonLayout.setVisibility(View.VISIBLE);
                    viewHolder.itemRadio.setVisibility(View.VISIBLE);

                    ViewGroup parentLayout = viewHolder.itemButtonLayout;
                    parentLayout.removeView(viewHolder.itemRadio);

                    viewHolder.itemRadio.setChecked(settingItem.isChecked());

                    parentLayout.addView(viewHolder.itemRadio);
                    viewHolder.itemDetail.setVisibility(View.GONE);
                }
            } else {
                viewHolder.itemButtonLayout.setVisibility(View.GONE);
            }

        }
        // Runs for every row type, including subtitle rows whose item layout is hidden.
        viewHolder.itemRadio.setEnabled(settingItem.isEnabled());
        // This check comes after the type branch, so a non-empty detail is shown even on a type 2
        // row that hid it above; an empty string hides it.
        if (!settingItem.getDetail().equals("")) {
            viewHolder.itemDetail.setVisibility(View.VISIBLE);
            viewHolder.itemDetail.setText(settingItem.getDetail());
        } else {
            viewHolder.itemDetail.setVisibility(View.GONE);
        }
        // An icon resource of 0 means the item has no icon.
        if (settingItem.getIconRes() != 0) {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(settingItem.getIconRes());
        } else {
            viewHolder.icon.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
