/*
 * Lists TaskBean items in two-line rows, with the name on top and the reward and progress below.
 */
package com.garvinex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvinex.bean.TaskBean;

import java.util.List;

/**
 * A row per task: its name, its coin reward and its progress num/totalnum.
 */
public class TaskAdapter extends ArrayAdapter<TaskBean> {

	public TaskAdapter(Context context, List<TaskBean> list) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		TaskBean task = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(task.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText("金币+" + task.getCoin() + "  进度 " + task.getNum() + "/" + task.getTotalnum());
		return convertView;
	}
}
