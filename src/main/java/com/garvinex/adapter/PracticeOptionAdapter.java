/*
 * Shows a question's options as one-line rows labelled value, dot, text, and marks the picked row
 * right or wrong against the answer given at construction.
 */
package com.garvinex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvinex.R;
import com.garvinex.bean.Option;

import java.util.List;

/**
 * A row per option; once an item is picked, that row shows answer_right or answer_wrong by its
 * value against the answer.
 */
public class PracticeOptionAdapter extends ArrayAdapter<Option> {
	private String answer;
	/**
	 * Position of the picked row; -1 means nothing is picked and no row carries a mark.
	 */
	private int selectItem = -1;

	public PracticeOptionAdapter(List<Option> list, Context context, String answer) {
		super(context, android.R.layout.simple_list_item_1, list);
		this.answer = answer;
	}

	/**
	 * Only stored here; the marks change when the list next calls getView.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) super.getView(position, convertView, parent);
		Option option = getItem(position);
		tv.setText(option.getValue() + ". " + option.getOption());
		int mark = 0;
		if (position == selectItem)
			mark = option.getValue().equals(answer) ? R.drawable.answer_right : R.drawable.answer_wrong;
		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, mark, 0);
		return tv;
	}
}
