/*
 * Backs a styled list of messages and keeps a checked flag for each message. getView reuses or
 * creates a MessagesScreenRowView and passes it the message, the whole checked-state map and the
 * position, so each row reads its own state. setChecked, removeChecked and clearChecked change the
 * map, then redraw the list; the two single-row methods also update the list view's own checked
 * flag for that row.
 */
package com.solbetor.finder.ui.lists.adapters;

import BradeVik.StyledListView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.solbetor.finder.interfaces.IMessagesScreenClickListener;
import com.solbetor.finder.ui.lists.views.MessagesScreenRowView;
import com.solbetor.finder.utils.support.ArrayMap;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessagesScreenAdapter extends ArrayAdapter<com.solbetor.finder.entities.messages.Message> {

    private final List<com.solbetor.finder.entities.messages.Message> messages;
    private final Context context;
    private final StyledListView listView;
    /**
     * Keyed by message id rather than position, so a flag stays with its message if the list order
     * changes.
     */
    private final Map<Integer, Boolean> checkedStates;
    private final IMessagesScreenClickListener listener;    

    @SuppressLint("UseSparseArrays")
	public MessagesScreenAdapter(Context context, List<com.solbetor.finder.entities.messages.Message> values, StyledListView listView, IMessagesScreenClickListener listener) {
        // Resource id 0 is passed because getView builds its rows itself instead of inflating an
        // ArrayAdapter layout.
        super(context, 0, values);
        this.messages = values;
        this.context = context;
        this.listView = listView;
        this.listener = listener;
        this.checkedStates = new ArrayMap<>();
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        // If create new
        MessagesScreenRowView view = (MessagesScreenRowView) rowView;
        if (view == null) {
        	view = new MessagesScreenRowView(context, this, listener);
        }
        view.bind(messages.get(position), checkedStates, position);        
        return view;
    }
    
    public void setChecked(int position, boolean checked) {
        checkedStates.put(messages.get(position).getId(), checked);
        refreshItem(position);
    }
    
    public boolean isChecked(int position) {
        // A message with no entry counts as unchecked.
        Boolean checked = checkedStates.get(messages.get(position).getId());
        if(checked == null) return false;
        else return checked;
    }
    
    public Set<Integer> getCheckedIds() {
    	// Returns the map's keys: every id passed to setChecked and not removed since, whatever
    	// Boolean was stored for it.
    	return checkedStates.keySet();
    }
    
    public void removeChecked(int position) {
    	checkedStates.remove((messages.get(position).getId()));
        refreshItem(position);
	}
    
    public void clearChecked() {
    	checkedStates.clear();
        notifyDataSetChanged();
    }    
    
    private void refreshItem(int position) {
        // Redraws the rows first, then copies the adapter's flag into the list view, so both agree
        // on the row at this position.
        notifyDataSetChanged();
        listView.setItemChecked(position, isChecked(position));
     }

}
