/*
 * Binds each Device in the fragment's flat list to one of the four row layouts registered in the
 * constructor, picking the branch from the holder's item view type. The layouts are relay rows,
 * single device cards, sub device cards under an expanded relay, and a text-only row. Each bind
 * resets the visibility and images it may change, because a recycled holder still carries the
 * state of the device it showed before. The child views passed to addOnClickListener are the ones
 * whose taps reach the fragment's item child click listener.
 */
package com.welletix.menling.mian;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welletix.menling.R;
import com.welletix.menling.bean.Device;
import com.welletix.menling.util.ToastUtil;

import java.util.List;

public class DeviceAdapter extends BaseMultiItemQuickAdapter {

    @Override
    protected final void convert(BaseViewHolder holder, Object item) {
        // Items are cast to Device, so any other MultiItemEntity in the list would throw
        // ClassCastException here.
        Device device = (Device) item;
        switch (holder.getItemViewType()) {
            case 0:
                holder.setText(R.id.relay_text, device.devNickName);
                // Every rebind of a relay row hides its progress bar, which the arrow click shows
                // while a connection to the relay is in progress.
                holder.setVisible(R.id.relay_progressBar, false);
                holder.addOnClickListener(R.id.relay_set);
                holder.addOnClickListener(R.id.relay_text);
                holder.addOnClickListener(R.id.relay_delete);
                holder.addOnClickListener(R.id.relay_arrow);
                holder.setVisible(R.id.relay_arrow,true);
                // The arrow shows arrow_b while the relay is expanded and arrow_r while it is
                // collapsed, following the same isExpanded flag the arrow click checks.
                holder.setImageResource(R.id.relay_arrow, device.isExpanded() ? R.drawable.arrow_b : R.drawable.arrow_r);
                break;
            case 1:
                ImageView imageView = holder.getView(R.id.device_image);
                final ImageView type_img = holder.getView(R.id.device_type_img);
                final ImageView mode_img = holder.getView(R.id.device_mode_img);
                // Reset to visible first, because a recycled holder may still hold GONE from an
                // earlier device.
                imageView.setVisibility(View.VISIBLE);
                ToastUtil.setDeviceImage(imageView, device.devCode);
                type_img.setVisibility(View.VISIBLE);
                // devType 0 or 1 gets the doorbell icon, 2 or 4 the camera icon, and -1 hides the
                // icon.
                if (device.devType == 0 || device.devType == 1) {
                    type_img.setImageResource(R.drawable.icon_doorbell);
                } else if (device.devType == 2 || device.devType == 4) {
                    type_img.setImageResource(R.drawable.icon_camera);
                } else if (device.devType == -1) {
                    type_img.setVisibility(View.GONE);
                }
                // The mode badge shows for deviceMode 1, which the image click treats as needing
                // the phone on the device's own Wi-Fi.
                if (device.deviceMode == 1) {
                    mode_img.setVisibility(View.VISIBLE);
                } else if (device.deviceMode == 0) {
                    mode_img.setVisibility(View.GONE);
                }
                // A true tag lets the next image tap open the live view; the click listener sets
                // it to false on launch, so repeat taps are ignored until this bind runs again.
                imageView.setTag(true);
                holder.setText(R.id.device_text, device.devNickName);
                holder.addOnClickListener(R.id.device_image);
                holder.addOnClickListener(R.id.device_delete);
                holder.addOnClickListener(R.id.device_re_watch);
                holder.addOnClickListener(R.id.device_text);
                break;
            case 2:
                // All four margins are cleared and then set from subIndex, so a recycled card
                // keeps no margin from its old position. For example, subIndex 2 gets left 25 and
                // bottom 2, and any index above 3 keeps all four at zero.
                CardView cardView = holder.getView(R.id.sub_device_card);
                RecyclerView.LayoutParams subParams = (RecyclerView.LayoutParams) cardView.getLayoutParams();
                subParams.leftMargin = 0;
                subParams.rightMargin = 0;
                subParams.topMargin = 0;
                subParams.bottomMargin = 0;
                if (device.subIndex == 0) {
                    subParams.leftMargin = 25;
                } else if (device.subIndex == 1) {
                    subParams.rightMargin = 25;
                } else if (device.subIndex == 2) {
                    subParams.leftMargin = 25;
                    subParams.bottomMargin = 2;
                } else if (device.subIndex == 3) {
                    subParams.rightMargin = 25;
                    subParams.bottomMargin = 2;
                }
                cardView.setLayoutParams(subParams);
                ImageView sub_imageView = holder.getView(R.id.sub_device_image);
                ImageView sub_type_img = holder.getView(R.id.sub_device_type_img);
                sub_imageView.setVisibility(View.VISIBLE);
                ToastUtil.setDeviceImage(sub_imageView, device.devCode);
                sub_type_img.setVisibility(View.VISIBLE);
                if (device.devType == 0 || device.devType == 1) {
                    sub_type_img.setImageResource(R.drawable.icon_doorbell);
                } else if (device.devType == 2 || device.devType == 4) {
                    sub_type_img.setImageResource(R.drawable.icon_camera);
                } else if (device.devType == -1) {
                    sub_type_img.setVisibility(View.GONE);
                }

                sub_imageView.setTag(true);
                holder.setText(R.id.sub_device_text, device.devNickName);
                holder.addOnClickListener(R.id.sub_device_image);
                holder.addOnClickListener(R.id.sub_device_text);
                break;
            case 3:
                // This row only shows text, and that text is carried in devNickName.
                holder.setText(R.id.main_no_data,device.devNickName);
                break;
        }
    }

    /**
     * The adapter works on the list it is given, which is the fragment's own devices list, so
     * changes the fragment makes to that list appear after its notify calls.
     */
    public DeviceAdapter(List data) {
        super(data);
        // Each item's type picks the layout registered here: 0 relay, 1 device, 2 sub device and 3
        // text row, matching the cases in convert.
        addItemType(0, R.layout.recyclerview_item_relay);
        addItemType(1, R.layout.recyclerview_item_device);
        addItemType(2, R.layout.recyclerview_item_sub_device);
        addItemType(3, R.layout.recyclerview_item_sub_device_none);
    }


}
