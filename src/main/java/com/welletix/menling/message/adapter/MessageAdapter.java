/*
 * Shows push messages in a RecyclerView, one row per message plus a trailing footer row, and runs
 * a selection mode for deleting them. onBindViewHolder maps each message's localized pushType text
 * to a label and icon, formats its timestamp, and stores the row position as a tag on the checkbox
 * and play button. onClick reads that tag back either to toggle the message's mark and post the
 * selection count on the EventBus, or to open CloudVideoActivity for the message. Callers set the
 * public flags and must rebind for them to show; deleteSelected removes marked messages from the
 * list and the database.
 */
package com.welletix.menling.message.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.menling.R;
import com.welletix.menling.bean.PushMessage;
import com.welletix.menling.event.ActionEvent;
import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.mian.cloud.CloudVideoActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click listener for every checkbox and play button it binds, and tells them apart
 * by view id in onClick.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Held by reference as passed in, not copied; row positions index straight into it, and
     * deleteSelected removes from it in place, so the caller's list shrinks too.
     */
    private List<PushMessage> pushMessages;
    /**
     * While true, rows show a checkbox in place of the play controls; it is read only at bind
     * time, so changing it needs a rebind to take effect on screen.
     */
    public boolean selectionMode = false;
    public boolean selectAllRequested = false;
    /**
     * Makes every bound checkbox show as checked whatever each message's own mark is; unchecking
     * any single row turns it off. It does not add anything to selectedPositions, so
     * deleteSelected only sees rows that were clicked.
     */
    public boolean allChecked = false;
    /**
     * Controls whether the footer row is visible; the footer row itself exists whenever the list
     * is non-empty.
     */
    public boolean showFooter = false;
    /**
     * Adapter positions of marked rows, appended in click order; deleteSelected sorts, consumes
     * and then clears it.
     */
    public ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Used for inflating rows, reading strings and drawables, and starting the video screen with
     * its transition.
     */
    private Activity activity;
    /**
     * Built on the first delete and reused on later ones.
     */
    private Comparator<Integer> deleteOrderComparator;

    public MessageAdapter(Activity activity, List<PushMessage> pushMessages) {
        this.pushMessages = pushMessages;
        this.activity = activity;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // getItemViewType gives 1 for message rows and 0 only for the trailing footer, so every
        // other value also lands on the footer branch.
        if (viewType == 1) {
            // The parent supplies the layout params, but attaching is left to RecyclerView, hence
            // false.
            View messageItemView = LayoutInflater.from(activity).inflate(R.layout.recycleview_message_item, parent, false);
            holder = new MessageViewHolder(messageItemView);
        } else {
            View footerView = LayoutInflater.from(activity).inflate(R.layout.recycleview_item_foot, parent, false);
            holder = new FootViewHolder(footerView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageViewHolder) {
            // A message holder never reaches the last position, so the index is always below
            // pushMessages.size().
            PushMessage pushMessage = pushMessages.get(position);
            MessageViewHolder messageHolder = (MessageViewHolder) holder;
            if (selectionMode) {
                messageHolder.checkBox.setVisibility(View.VISIBLE);
                // Shows checked if all rows were selected at once or this message was marked on
                // its own.
                messageHolder.checkBox.setChecked(allChecked || pushMessage.isDeleteCheck);
                messageHolder.videoPlayButton.setVisibility(View.GONE);
                messageHolder.videoPlayIcon.setVisibility(View.GONE);
                messageHolder.videoPlayText.setVisibility(View.GONE);
            } else {
                // Outside selection mode any leftover mark on this message is dropped as it is
                // bound; selectedPositions is not touched here.
                pushMessage.isDeleteCheck = false;
                messageHolder.checkBox.setVisibility(View.GONE);
                messageHolder.videoPlayButton.setVisibility(View.VISIBLE);
                messageHolder.videoPlayIcon.setVisibility(View.VISIBLE);
                messageHolder.videoPlayText.setVisibility(View.VISIBLE);
            }
            messageHolder.devNameText.setText(pushMessage.getDevice().devNickName);
            // Both stay null if pushType matches none of the lists below, which clears the icon
            // background and leaves the label empty.
            String pushTypeStr = null;
            Drawable drawable = null;
            // Each of the five blocks accepts one event kind in several languages, mixing exact
            // and case-insensitive matches; they are separate ifs, and no wording appears in two
            // blocks, so at most one sets the label.
            if (pushMessage.pushType.equals("设备上线")
                    || pushMessage.pushType.equalsIgnoreCase("DEVICE START")
                    || pushMessage.pushType.equals("온라인")                         //设备上线
                    || pushMessage.pushType.equalsIgnoreCase("Online")       //设备上线
                    || pushMessage.pushType.equalsIgnoreCase("En ligne")     //设备上线
                    || pushMessage.pushType.equals("設備上線")                         //设备上线
                    || pushMessage.pushType.equals("オンライン")                         //设备上线
                    || pushMessage.pushType.equals("Online")                 //설비온라인
                    || pushMessage.pushType.equals("En línea")               //设备上线
                    || pushMessage.pushType.equals("Online")                 //设备上线
                    || pushMessage.pushType.equals("Online")) {              //设备上线
                pushTypeStr = activity.getResources().getString(R.string.push_type_0);
                drawable = activity.getResources().getDrawable(R.drawable.push_type_0);
            }
            // Missed calls get their own label and icon here, while onClick sends them to the
            // video screen with the same type code as answered calls.
            if (pushMessage.pushType.equals("未接来电")
                    || pushMessage.pushType.equalsIgnoreCase("MISSED CALL")
                    || pushMessage.pushType.equals("미확인 도어벨")                 //未接来电
                    || pushMessage.pushType.equalsIgnoreCase("Anrufe in Abwesenheit")   //未接来电
                    || pushMessage.pushType.equalsIgnoreCase("Appel manqué")  //未接来电
                    || pushMessage.pushType.equals("未接來電")                 //未接来电
                    || pushMessage.pushType.equals("不在着信")                 //未接来电
                    || pushMessage.pushType.equals("Cevapsız Çağrı")           //未接来电
                    || pushMessage.pushType.equals("Llamada perdida")         //未接来电
                    || pushMessage.pushType.equals("Zmeškaná událost/volání") //未接来电
                    || pushMessage.pushType.equals("Chiamata Persa")) {       //未接来电
                pushTypeStr = activity.getResources().getString(R.string.push_type_1);
                drawable = activity.getResources().getDrawable(R.drawable.push_type_1);
            }
            if (pushMessage.pushType.equals("移动侦测")
                    || pushMessage.pushType.equalsIgnoreCase("MOTION DETECTION")
                    || pushMessage.pushType.equals("동작 감지")                        //移动侦测
                    || pushMessage.pushType.equalsIgnoreCase("Bewegungserkennung") //移动侦测
                    || pushMessage.pushType.equalsIgnoreCase("Détection de mouvement")       //移动侦测
                    || pushMessage.pushType.equals("移動偵測")                        //移动侦测
                    || pushMessage.pushType.equals("動作検出")                        //移动侦测
                    || pushMessage.pushType.equals("Hareket Algılandı")            //移动侦测
                    || pushMessage.pushType.equals("Detección de movimiento")      //移动侦测
                    || pushMessage.pushType.equals("Detekce pohybu")               //移动侦测
                    || pushMessage.pushType.equals("Rilevamento di movimento")) {  //移动侦测
                pushTypeStr = activity.getResources().getString(R.string.push_type_2);
                drawable = activity.getResources().getDrawable(R.drawable.push_type_2);
            }
            if (pushMessage.pushType.equals("已接来电")
                    || pushMessage.pushType.equalsIgnoreCase("ANSWERED CALL")
                    || pushMessage.pushType.equals("확인한 도어벨")                    //已接来电
                    || pushMessage.pushType.equalsIgnoreCase("Angenommene Anrufe")       //已接来电
                    || pushMessage.pushType.equalsIgnoreCase("Appel répondu")     //已接来电
                    || pushMessage.pushType.equals("已接來電")                    //已接来电
                    || pushMessage.pushType.equals("応答された通話")                    //已接来电
                    || pushMessage.pushType.equals("Cevaplanan Çağrı")              //已接来电
                    || pushMessage.pushType.equals("Llamada respondida")           //已接来电
                    || pushMessage.pushType.equals("Uskutečněný hovor")            //已接来电
                    || pushMessage.pushType.equals("Chiamata Risposta")) {         //已接来电
                pushTypeStr = activity.getResources().getString(R.string.push_type_3);
                drawable = activity.getResources().getDrawable(R.drawable.push_type_3);
            }
            if (pushMessage.pushType.equals("防盗报警!")
                    || pushMessage.pushType.equalsIgnoreCase("Device Alarm!")
                    || pushMessage.pushType.equals("경계 알람")                        //防盗报警
                    || pushMessage.pushType.equalsIgnoreCase("Alarmanlage!")       //防盗报警
                    || pushMessage.pushType.equalsIgnoreCase("Alarme anti-effraction!")     //防盗报警
                    || pushMessage.pushType.equals("防盜報警!")                        //防盗报警
                    || pushMessage.pushType.equals("盗難警報!")                        //防盗报警
                    || pushMessage.pushType.equals("Hırsız alarmı!")               //防盗报警
                    || pushMessage.pushType.equals("Dispositivo de alarma!")       //防盗报警
                    || pushMessage.pushType.equals("Poplach zařízení!")            //防盗报警
                    || pushMessage.pushType.equals("Allarme Dispositivo!")) {      //防盗报警
                pushTypeStr = activity.getResources().getString(R.string.device_Alarm);
                drawable = activity.getResources().getDrawable(R.drawable.device_alarm);
            }
            // The icon is set as the view's background, not its image source.
            messageHolder.typeIcon.setBackground(drawable);
            messageHolder.typeText.setText(pushTypeStr);
            StringBuilder date = new StringBuilder();
            try {
                // pushTs is cut at fixed offsets 4, 6, 8, 10 and 12 and the rest kept whole, so
                // "abcdefghijklmn" becomes "abcd-ef-gh ij:kl:mn". A string shorter than 12
                // characters throws partway through, and the pieces appended before the throw are
                // still shown.
                date.append(pushMessage.pushTs.substring(0, 4)).append("-")
                        .append(pushMessage.pushTs.substring(4, 6)).append("-")
                        .append(pushMessage.pushTs.substring(6, 8)).append(" ")
                        .append(pushMessage.pushTs.substring(8, 10)).append(":")
                        .append(pushMessage.pushTs.substring(10, 12)).append(":")
                        .append(pushMessage.pushTs.substring(12));
            } catch (Exception e) {
                e.printStackTrace();
            }
            messageHolder.dateText.setText(date.toString());
            // Listener and tag are set on every bind because holders are recycled; the tag is the
            // position onClick will look up in pushMessages.
            messageHolder.checkBox.setOnClickListener(this);
            messageHolder.checkBox.setTag(position);
            // In selection mode the play controls stay hidden and the play button gets no fresh
            // listener or tag.
            if (selectionMode) {
                return;
            }
            // An empty or all-zero pushTime hides the play controls again and skips wiring the
            // play button, so that row cannot open the video screen.
            if (pushMessage.pushTime.equals("") || pushMessage.pushTime.equals("00000000000000")) {
                messageHolder.videoPlayButton.setVisibility(View.GONE);
                messageHolder.videoPlayIcon.setVisibility(View.GONE);
                messageHolder.videoPlayText.setVisibility(View.GONE);
                return;
            } else {
                messageHolder.videoPlayButton.setVisibility(View.VISIBLE);
                messageHolder.videoPlayIcon.setVisibility(View.VISIBLE);
                messageHolder.videoPlayText.setVisibility(View.VISIBLE);
            }
            // Wired only after the pushTime check, so a recycled holder's button is rewired just
            // when it is shown.
            messageHolder.videoPlayButton.setOnClickListener(this);
            messageHolder.videoPlayButton.setTag(position);
        } else {
            // The footer holder has no content to bind; only its visibility follows showFooter.
            if (showFooter) {
                holder.itemView.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the position stored at the last bind; deleteSelected rebinds every row
        // afterwards so these tags keep matching the shortened list.
        int pos = (int) v.getTag();
        PushMessage pushMessage = pushMessages.get(pos);
        int type;
        switch (v.getId()) {
            case R.id.message_check:
                // Each click flips the message's own mark and adds or removes its position to
                // match.
                pushMessage.isDeleteCheck = !pushMessage.isDeleteCheck;
                if (pushMessage.isDeleteCheck) {
                    selectedPositions.add(pos);
                } else {
                    // The Integer cast makes remove match by value; with a plain int, List.remove
                    // would take it as an index.
                    selectedPositions.remove((Integer) pos);
                    // Once any row is unchecked, the all-selected display no longer applies to the
                    // other rows.
                    allChecked = false;
                }
                ActionEvent actionEvent = new ActionEvent(2);
                // The text is the choose_count string followed directly by the number of marked
                // rows, formatted with the default locale, e.g. that string then "3" after three
                // rows are marked.
                String selectedCount = String.format(Locale.getDefault(), "%s%d", activity.getString(R.string.choose_count), selectedPositions.size());
                actionEvent.setText(selectedCount);
                // Posted on the default EventBus as ActionEvent 2 carrying the count text.
                org.greenrobot.eventbus.EventBus.getDefault().post(actionEvent);
                break;
            case R.id.message_video_play:
                // Maps pushType to the TYPE extra: the online wordings give 0, missed and answered
                // calls both give 1, motion detection gives 2, alarms give 3, and anything else
                // gives -1. These lists repeat the ones in onBindViewHolder, so a new wording must
                // be added in both places.
                if (pushMessage.pushType.equals("设备上线")
                        || pushMessage.pushType.equalsIgnoreCase("DEVICE START")
                        || pushMessage.pushType.equals("온라인")                         //设备上线
                        || pushMessage.pushType.equalsIgnoreCase("Online")       //设备上线
                        || pushMessage.pushType.equalsIgnoreCase("En ligne")     //设备上线
                        || pushMessage.pushType.equals("設備上線")                         //设备上线
                        || pushMessage.pushType.equals("オンライン")                         //设备上线
                        || pushMessage.pushType.equals("Online")                 //설비온라인
                        || pushMessage.pushType.equals("En línea")               //设备上线
                        || pushMessage.pushType.equals("Online")                 //设备上线
                        || pushMessage.pushType.equals("Online")) {              //设备上线
                    type = 0;
                } else if (pushMessage.pushType.equals("未接来电")
                        || pushMessage.pushType.equalsIgnoreCase("MISSED CALL")
                        || pushMessage.pushType.equals("미확인 도어벨")                 //未接来电
                        || pushMessage.pushType.equalsIgnoreCase("Anrufe in Abwesenheit")   //未接来电
                        || pushMessage.pushType.equalsIgnoreCase("Appel manqué")  //未接来电
                        || pushMessage.pushType.equals("未接來電")                 //未接来电
                        || pushMessage.pushType.equals("不在着信")                 //未接来电
                        || pushMessage.pushType.equals("Cevapsız Çağrı")           //未接来电
                        || pushMessage.pushType.equals("Llamada perdida")         //未接来电
                        || pushMessage.pushType.equals("Zmeškaná událost/volání") //未接来电
                        || pushMessage.pushType.equals("Chiamata Persa")
                        || pushMessage.pushType.equals("已接来电")                    //已接来电
                        || pushMessage.pushType.equalsIgnoreCase("ANSWERED CALL")
                        || pushMessage.pushType.equals("확인한 도어벨")                    //已接来电
                        || pushMessage.pushType.equalsIgnoreCase("Angenommene Anrufe")       //已接来电
                        || pushMessage.pushType.equalsIgnoreCase("Appel répondu")     //已接来电
                        || pushMessage.pushType.equals("已接來電")                    //已接来电
                        || pushMessage.pushType.equals("応答された通話")                    //已接来电
                        || pushMessage.pushType.equals("Cevaplanan Çağrı")              //已接来电
                        || pushMessage.pushType.equals("Llamada respondida")           //已接来电
                        || pushMessage.pushType.equals("Uskutečněný hovor")            //已接来电
                        || pushMessage.pushType.equals("Chiamata Risposta")) {         //已接来电
                    type = 1;
                } else if (pushMessage.pushType.equals("移动侦测")
                        || pushMessage.pushType.equalsIgnoreCase("MOTION DETECTION")
                        || pushMessage.pushType.equals("동작 감지")                        //移动侦测
                        || pushMessage.pushType.equalsIgnoreCase("Bewegungserkennung") //移动侦测
                        || pushMessage.pushType.equalsIgnoreCase("Détection de mouvement")       //移动侦测
                        || pushMessage.pushType.equals("移動偵測")                        //移动侦测
                        || pushMessage.pushType.equals("動作検出")                        //移动侦测
                        || pushMessage.pushType.equals("Hareket Algılandı")            //移动侦测
                        || pushMessage.pushType.equals("Detección de movimiento")      //移动侦测
                        || pushMessage.pushType.equals("Detekce pohybu")               //移动侦测
                        || pushMessage.pushType.equals("Rilevamento di movimento")) {  //移动侦测

                    type = 2;
                } else if (pushMessage.pushType.equals("防盗报警!")
                        || pushMessage.pushType.equalsIgnoreCase("Device Alarm!")
                        || pushMessage.pushType.equals("경계 알람")                        //防盗报警
                        || pushMessage.pushType.equalsIgnoreCase("Alarmanlage!")       //防盗报警
                        || pushMessage.pushType.equalsIgnoreCase("Alarme anti-effraction!")     //防盗报警
                        || pushMessage.pushType.equals("防盜報警!")                        //防盗报警
                        || pushMessage.pushType.equals("盗難警報!")                        //防盗报警
                        || pushMessage.pushType.equals("Hırsız alarmı!")               //防盗报警
                        || pushMessage.pushType.equals("Dispositivo de alarma!")       //防盗报警
                        || pushMessage.pushType.equals("Poplach zařízení!")            //防盗报警
                        || pushMessage.pushType.equals("Allarme Dispositivo!")) {      //防盗报警
                    type = 3;
                } else {
                    type = -1;
                }
                // Passes the message's device, its pushTime under PUSHMESSAGE, the type code, and
                // ISFROMMESSAGE set to true.
                Intent intent = new Intent(activity, CloudVideoActivity.class);
                intent.putExtra("DEVICE", pushMessage.getDevice());
                intent.putExtra("PUSHMESSAGE", pushMessage.pushTime);
                intent.putExtra("TYPE", type);
                intent.putExtra("ISFROMMESSAGE", true);
                activity.startActivity(intent);
                // Applied right after startActivity so the new screen slides in while this one
                // holds still.
                activity.overridePendingTransition(R.anim.slide_from_right, R.anim.hold);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // n messages give n+1 rows, the last being the footer, so 3 messages give 4 rows; an empty
        // list gives 0, so no footer is shown at all.
        return pushMessages.size() == 0 ? 0 : pushMessages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row is the footer (type 0): with 3 messages position 3 gives 0 and
        // positions 0 to 2 give 1.
        return position + 1 == getItemCount() ? 0 : 1;
    }

    /**
     * Looks up the row's views once when the holder is created so each bind only sets values.
     */
    private final class MessageViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView devNameText;
        private TextView typeText;
        private TextView dateText;
        private TextView videoPlayText;
        private ImageView videoPlayIcon;
        private ImageView videoPlayButton;
        private ImageView typeIcon;

        private MessageViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.message_check);
            devNameText = itemView.findViewById(R.id.message_dev_name);
            typeText = itemView.findViewById(R.id.message_type);
            dateText = itemView.findViewById(R.id.message_date);
            videoPlayText = itemView.findViewById(R.id.message_video_play_text);
            videoPlayIcon = itemView.findViewById(R.id.message_video_play_icon);
            videoPlayButton = itemView.findViewById(R.id.message_video_play);
            typeIcon = itemView.findViewById(R.id.img_message_type);
        }
    }

    private final class FootViewHolder extends RecyclerView.ViewHolder {
        private FootViewHolder(View footView) {
            super(footView);
        }
    }


    // Removes the checked messages; returns the remaining count, or -1 when nothing was selected.
    public final int deleteSelected() {
        // Selection mode ends even when nothing was marked and -1 is returned.
        selectionMode = false;
        if (selectedPositions.size() == 0) {
            return -1;
        }
        if (deleteOrderComparator == null) {
            // Returns negative when lhs is smaller, so positions sort ascending.
            deleteOrderComparator = (lhs, rhs) -> {
                if (rhs < lhs) {
                    return 1;
                } else if (rhs > lhs) {
                    return -1;
                } else {
                    return 0;
                }
            };
        }
        // Ascending order lets each position be corrected by the number already removed before it:
        // marks 5, 2 and 7 sort to 2, 5, 7 and remove list indexes 2, 4 and 5.
        Collections.sort(selectedPositions, deleteOrderComparator);
        int removeCount = 0;
        for (int deletePos : selectedPositions) {
            int pos = deletePos - removeCount;
            Log.e("MessageAdapter", "delete pos : " + deletePos + ", removeCount : " + removeCount + ", mPushMessages.size : " + pushMessages.size());
            // A corrected position below zero is skipped and not counted as a removal.
            if (pos < 0) {
                continue;
            }

            PushMessage pm = pushMessages.get(pos);
            // The removal is announced for the current index, then the same object is taken out of
            // the list and deleted from the database.
            notifyItemRemoved(pos);
            pushMessages.remove(pm);
            DeviceDbManager.getInstance().deletePushMessage(pm);
            removeCount++;
        }
        // With no message left the footer row goes too, so its removal is announced as well.
        if (pushMessages.size() == 0) {
            notifyItemRemoved(0);
        }
        // Rebinds all remaining rows and the footer so position tags and checkbox states match the
        // new list; with nothing left the range is empty.
        notifyItemRangeChanged(0, getItemCount());
        // Cleared only after every marked message is gone, ready for the next selection.
        selectedPositions.clear();
        return pushMessages.size();
    }

}
