/*
 * Shows passengers or contacts in a list, lets the user pick them, and opens an edit page for a
 * row. Rows are bound in getItemView, which chooses between passenger and contact display by type.
 * Passenger mode allows many picks: selected passengers are stored in map, keyed by passenger id.
 * Contact mode allows one pick: the contact's own checked flag and selectedPosition record it, and
 * the registered OnCheckBoxClickListener is told about each change. The edit button on each row is
 * handled by onClick, which casts the adapter's context to the matching manage activity.
 */
package com.torlavik.cht.chttrains.adapter;

import Utils.Logger;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.AddContactActivity;
import com.torlavik.cht.chttrains.activity.AddPassengerActivity;
import com.torlavik.cht.chttrains.activity.MyContactManageActivity;
import com.torlavik.cht.chttrains.activity.PassengerManageActivity;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.MyBaseAdapter;
import com.torlavik.cht.chttrains.config.IConfig;
import com.torlavik.cht.chttrains.model.Contact;
import com.torlavik.cht.chttrains.model.Passenger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PassengerListAdapter<T> extends MyBaseAdapter<T> implements View.OnClickListener {
    private Context context;
    /**
     * Multi-selection store, keyed by Passenger id, with the Passenger as value; it keeps the
     * order of insertion. It is public and can be replaced through setMap, and getItemView checks
     * it for null before use.
     */
    public LinkedHashMap<Integer, T> map = new LinkedHashMap<>();
    //通讯录的list里面的每个内容对应一个booean
    public HashMap<Integer, Boolean> contactMap = new HashMap<>();
    private List<T> datas;
    private OnCheckBoxClickListener onCheckBoxClickListener;
    private int type;
    private boolean isSelectPassenger;
    private boolean isSelectContact;

    private int tempPosition=-1;
    /**
     * type picks passenger or contact rows (IConfig.TYPE_PASSENGER or TYPE_CONTACT). The two flags
     * turn on checkboxes; isSelectContact requires that datas holds Contact objects.
     */
    public PassengerListAdapter(Context context, List<T> datas, int type, boolean isSelectPassenger, boolean isSelectContact) {
        super(context, datas);
        this.context = context;
        this.datas = datas;
        this.type = type;
        this.isSelectPassenger = isSelectPassenger;
        this.isSelectContact = isSelectContact;
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_passenger_list, null);

            viewHolder = new ViewHolder();
            viewHolder.checkBox = convertView.findViewById(R.id.check_box);

            viewHolder.ivHeader = convertView.findViewById(R.id.imgPeopleType);
            viewHolder.tvName = convertView.findViewById(R.id.tvDisplayNameCheck);
            viewHolder.tvPassPortNum = convertView.findViewById(R.id.tvSAPassport);
            viewHolder.btSAEdit = convertView.findViewById(R.id.btSAEdit);
            viewHolder.tvPassPortType = convertView.findViewById(R.id.tvIdType);
            viewHolder.rlPersonalMsg = convertView.findViewById(R.id.rlPersonalMsg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
// The checkbox shows when either selection mode is on, and is hidden otherwise.
if (isSelectPassenger || isSelectContact){
    viewHolder.checkBox.setVisibility(View.VISIBLE);
}else{
    viewHolder.checkBox.setVisibility(View.GONE);
}

        //单选题
        if (isSelectContact) {

            // The checked state is rebuilt from the model on every bind, because convertView may
            // be a recycled row that still shows another item's state. A checked contact also
            // resets selectedPosition, so the single choice is restored after the list is rebuilt.
            if (((Contact) datas.get(position)).isChecked())
            {
                selectedPosition = position;
                viewHolder.checkBox.setChecked(true);
            }else
                viewHolder.checkBox.setChecked(false);
         }
        if (isSelectPassenger) {
            //多选
            if (type == IConfig.TYPE_PASSENGER) {
                Passenger temp = (Passenger) datas.get(position);
                // A passenger counts as selected only while its id is a key in map.
                if (map != null && map.containsKey(temp.getId())) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
            }
        }

        // The checkbox's view id is replaced by the row position.
        viewHolder.checkBox.setId(position);//checkbox id

        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single choice: clicking the row that is already selected does nothing, so it
                // stays checked. Example: selectedPosition is 2 and row 5 is clicked, so contact 5
                // is checked, contact 2 is unchecked, selectedPosition becomes 5, and the listener
                // gets 5. The return stops the passenger toggle below from running in contact
                // mode.
                if (isSelectContact)
                {
                    //单选题
                    if(position != selectedPosition){
                        Logger.logDebug("PassengerListAdapter","i=: "+position);
                        Logger.logDebug("PassengerListAdapter","onCheckedChanged: "+selectedPosition);
                        ((Contact) datas.get(position)).setChecked(true);
                        if (selectedPosition != -1) {
                            ((Contact) datas.get(selectedPosition)).setChecked(false);
                        }
                        selectedPosition = position;

                        Logger.logDebug("PassengerListAdapter","onCheckedChanged: "+selectedPosition);
                        // setOnCheckBoxClickListener must have been called before the first
                        // contact click.
                        onCheckBoxClickListener.onCheckBoxChanged(position);
                    }
                    return;
                }
                // Multi-choice toggle: the first click adds the passenger under its id and a
                // second click removes it. Any mode that is not contact mode casts the row to
                // Passenger.
                Passenger temp = (Passenger) datas.get(position);
                if (map != null && map.containsKey(temp.getId())) {
                    //如果当前position的checkbox为选中状态，则移除该passenger
                    map.remove(temp.getId());
                } else if (map != null) {
                    map.put(temp.getId(), (T) temp);
                }
            }
        });
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        // The position travels in the button's tag so the shared onClick knows which row was
        // tapped.
        viewHolder.btSAEdit.setTag(position);
        viewHolder.btSAEdit.setOnClickListener(this);
        if (type == IConfig.TYPE_PASSENGER) {
            Passenger passenger = (Passenger) datas.get(position);
            if (passenger.isChild()) {
                viewHolder.ivHeader.setImageResource(R.mipmap.child);
            } else {
                viewHolder.ivHeader.setImageResource(R.mipmap.adult);
            }
            viewHolder.tvName.setText(passenger.getName() + " " + passenger.getlastName());
            String[] idCards = context.getResources().getStringArray(R.array.id_type_array);
            Integer idType = passenger.getIdType();
            // An id type that is null, or outside the id_type_array resource, shows the text
            // "null". Example: with three entries, idType 3 gives "null" and idType 1 gives the
            // second entry.
            viewHolder.tvPassPortType.setText(idType == null ? "null" : idType >= (idCards.length) ? "null" : idCards[idType]);
            viewHolder.tvPassPortNum.setText(passenger.getPassportNum());
        } else if (type == IConfig.TYPE_CONTACT) {

            Contact contact = (Contact) datas.get(position);
            if (contact.isChecked()) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }

            // Contact rows hide the personal block and put the email in the passport-number field.
            viewHolder.rlPersonalMsg.setVisibility(View.GONE);
            viewHolder.tvName.setText(contact.getName() + " " + contact.getGiven());
            viewHolder.tvPassPortNum.setText(contact.getEmail());
        }
        return convertView;
    }

    public LinkedHashMap<Integer, T> getMap() {
        return map;
    }

    public void setMap(LinkedHashMap<Integer, T> map) {
        this.map = map;
    }

    public void setOnCheckBoxClickListener(OnCheckBoxClickListener onCheckBoxClickListener) {
        this.onCheckBoxClickListener = onCheckBoxClickListener;
    }

    public static class ViewHolder {
        public CheckBox checkBox;

        TextView tvName;
        TextView tvPassPortType;
        TextView tvPassPortNum;
        ImageButton btSAEdit;
        ImageView ivHeader;
        RelativeLayout rlPersonalMsg;
    }

    public interface OnCheckBoxClickListener {
        void onCheckBoxChanged(int i);
    }

    /**
     * Index of the single chosen contact; -1 means none is chosen yet.
     */
    int selectedPosition = -1;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btSAEdit:
                // The tag was set to the position in getItemView.
                int position = (int) v.getTag();
                Bundle bundle2 = new Bundle();
                if (type == IConfig.TYPE_PASSENGER) {
                    // The edit page gets the row's model and isEdit=true. For passengers the same
                    // bundle is also handed to setObj9 on the application instance.
                    bundle2.putSerializable("passenger", (Passenger) datas.get(position));
                    bundle2.putBoolean("isEdit", true);
                    MyApplication.instance.setObj9(bundle2);
                    ((PassengerManageActivity) context).gotoPager(context, AddPassengerActivity.class, bundle2);
                } else if (type == IConfig.TYPE_CONTACT) {
                    bundle2.putSerializable("contact", (Contact) datas.get(position));
                    bundle2.putBoolean("isEdit", true);

                    ((MyContactManageActivity) context).gotoPager(context, AddContactActivity.class, bundle2);
                }
                break;
        }
    }
}
