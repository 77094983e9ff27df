/*
 * Backs an expandable list whose groups are the strings in list and whose children are the
 * ExchangeClass entries that map holds under each group string. Each child row has a checkbox, and
 * per-group boolean arrays in mChildCheckStates remember which boxes are ticked; an array is
 * created the first time a child of its group is bound. A checkbox change updates that array along
 * with the checkedList labels, the checkedProductList objects and the running totalAmount. The
 * first child of a group acts as select-all for it. Expanding or collapsing a group calls
 * notifyDataSetChanged, so visible rows rebind from the stored states.
 */
package com.tortanix.android.ui.billing;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;

import com.tortanix.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class ExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Running sum that changes in steps of 2500 when a whole group is selected or cleared, and in
     * steps of 500 for single children.
     */
    int totalAmount = 0;
    TreeMap<String, ArrayList<ExchangeClass>> map;
    /**
     * Text labels of the form group:instruName, plus group:ALL once every child after the first
     * has been ticked one by one.
     */
    ArrayList<String> checkedList;
    /**
     * Selected child objects; ExchangeClass does not override equals, so contains and remove here
     * match by identity.
     */
    ArrayList<ExchangeClass> checkedProductList;
    ChildViewHolderClass childHolder;
    GroupViewHolderClass groupHolder;
    Context context;
    ArrayList<String> list;
    /**
     * Keyed by group position rather than by name; each array is sized to the group's child count
     * when it is first created.
     */
    HashMap<Integer, boolean[]> mChildCheckStates;

    /**
     * Every string in list must be a key of map; otherwise map.get returns null and
     * getChildrenCount throws a NullPointerException.
     */
    ExpandableAdapter(Context context, ArrayList<String> list, TreeMap<String, ArrayList<ExchangeClass>> map) {
        this.list = list;
        this.map = map;
        this.context = context;
        checkedList = new ArrayList<>();
        mChildCheckStates = new HashMap<>();
        checkedProductList = new ArrayList<>();
    }


    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return map.get(list.get(i)).size();
    }

    @Override
    public Object getGroup(int i) {
        return list.get(i);
    }

    @Override
    public ExchangeClass getChild(int i, int i1) {
        return map.get(list.get(i)).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Ids are plain positions, and hasStableIds reports false, so they are not expected to
        // survive data changes.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Only inflated views carry a GroupViewHolderClass tag, so a non-null convertView can be
        // cast back to one.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_row_item, parent, false);
            groupHolder = new GroupViewHolderClass();
            groupHolder.exchangeName = convertView.findViewById(R.id.exchangeName);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolderClass) convertView.getTag();
        }

        groupHolder.exchangeName.setText(getGroup(groupPosition).toString());
        return convertView;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        // Makes every visible row rebind, so checkboxes redraw from mChildCheckStates.
        notifyDataSetChanged();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.exchange_row_item, parent, false);
            childHolder = new ChildViewHolderClass();
            childHolder.productName = convertView.findViewById(R.id.exchangeName);
            childHolder.checkBox = convertView.findViewById(R.id.checkbox);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolderClass) convertView.getTag();
        }

        childHolder.productName.setText(getChild(groupPosition, childPosition).instruName);
        // Detaching the old listener first stops setChecked below from firing a listener that
        // another position left on this recycled view.
        childHolder.checkBox.setOnCheckedChangeListener(null);
        if (mChildCheckStates.containsKey(groupPosition)) {
            // if array of boolean for the corresponding group is available check for child whether it is checked or not
            boolean getChecked[] = mChildCheckStates.get(groupPosition);
            childHolder.checkBox.setChecked(getChecked[childPosition]);
        } else {
            // if aray of boolean is not available for the checkstates of the child then create one for the corresponding group
            // set its size as number of items in it and set all the value as false as by default all the child items are unchecked
            boolean getChecked[] = new boolean[getChildrenCount(groupPosition)];
            mChildCheckStates.put(groupPosition, getChecked);
            childHolder.checkBox.setChecked(false);
        }
        // The listener captures this row's positions, and rebinding replaces it, so it acts on the
        // row currently shown.
        childHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                ExchangeClass mList = getChild(groupPosition, childPosition);
                String groupName = getGroup(groupPosition).toString();
                int k;


                if (isChecked) {
                    //When checkbox is checked, retrieve the corresponding array of the group
                    boolean getChecked[] = mChildCheckStates.get(groupPosition);
                    //set that childCheckBox is checked
                    getChecked[childPosition] = isChecked;
                    //if the first child of the group is checked then set the whole items in that group as checked
                    if (getChecked[0]) {
                        // Slot 0 works as select-all: whenever it is true after this update, every
                        // slot is set, 2500 is added, and children from index 1 onward join
                        // checkedProductList without duplicates.
                        for (k = 0; k < getChecked.length; k++)
                            getChecked[k] = true;
                        totalAmount += 2500;
                        //set that items in the array corresponding to the group as checked.
                        mChildCheckStates.put(groupPosition, getChecked);
                        int size = map.get(groupName).size();
                        for (k = 1; k < size; k++) {
                            if (!checkedProductList.contains(getChild(groupPosition, k)))
                                checkedProductList.add(getChild(groupPosition, k));
                        }
                        // mList is the child just ticked, so ticking the first child stores that
                        // child's label.
                        checkedList.add(groupName + ":" + mList.instruName);
                        notifyDataSetChanged();

                    } else {
                        // Ticking a single child adds 500 here, before the all-selected test
                        // below.
                        totalAmount += 500;
                        mChildCheckStates.put(groupPosition, getChecked);
                        checkedProductList.add(mList);
                        checkedList.add(groupName + ":" + mList.instruName);
                        // Counts the group's children that are in checkedProductList; a count
                        // equal to size minus one means every child except the select-all first
                        // one is ticked. Example: with four children, three singly ticked ones
                        // give 3 == 4 - 1, so slot 0 turns on.
                        int checkCount = 0;
                        for (int l = 0; l < map.get(groupName).size(); l++) {
                            if (checkedProductList.contains(map.get(groupName).get(l)))
                                checkCount += 1;
                        }
                        if (checkCount == map.get(groupName).size() - 1) {
                            Log.d("contain", "contains all");
                            getChecked[0] = true;
                            mChildCheckStates.put(groupPosition, getChecked);
                            notifyDataSetChanged();
                            // Replaces this step's 500 with the 2500 of a full group.
                            totalAmount -= 500;
                            totalAmount += 2500;
                            checkedList.add(groupName + ":ALL");

                        } else {
                            totalAmount += 500;
                            Log.d("contain", "doent contain all");
                        }

                    }
                } else {
                    boolean getChecked[] = mChildCheckStates.get(groupPosition); // get the array of child states to check from
                    getChecked[childPosition] = isChecked;
                    // When slot 0 is false after the update, the whole group is cleared, 2500 is
                    // subtracted, and every child, the first included, leaves checkedProductList.
                    if (!getChecked[0]) {
                        for (k = 0; k < getChecked.length; k++)
                            getChecked[k] = false;
                        notifyDataSetChanged();
                        totalAmount -= 2500;
                        int size = map.get(groupName).size();
                        for (k = 0; k < size; k++) {
                            checkedProductList.remove(getChild(groupPosition, k));
                        }


                    } else {
                        // If the group was completed by single ticks, unticking any child turns
                        // the select-all slot off again and rebinds the rows.
                        if (checkedList.contains(groupName + ":ALL")) {
                            getChecked[0] = false;
                            notifyDataSetChanged();
                        }

                        totalAmount -= 500;
                        // The label and the object are removed only when this child's own label
                        // was recorded.
                        if (checkedList.contains(groupName + ":" + mList.instruName)) {
                            checkedList.remove(groupName + ":" + mList.instruName);
                            checkedProductList.remove(mList);
                        }


                    }
                    // store the updated check states of the group
                    mChildCheckStates.put(groupPosition, getChecked);

                }
            }


        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
