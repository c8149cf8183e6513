/*
 * Renders one answered question per row of a two-line list, where each item is the list of
 * PracticeBean rows that share that question.
 */
package com.garvinex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvinex.bean.PracticeBean;

import java.util.List;

/**
 * A row per question: its title, its option texts, my answer and the right answer.
 */
public class FragmentPracticeAdapter extends ArrayAdapter<List<PracticeBean>> {

	public FragmentPracticeAdapter(Context context, List<List<PracticeBean>> list) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		List<PracticeBean> options = getItem(position);
		StringBuilder detail = new StringBuilder();
		for (PracticeBean bean : options)
			detail.append(bean.getOptionValue()).append('\n');
		// The question, my answer and the right answer are read from the first bean only, so every
		// inner list must be non-empty. For the three options H2O, CO2 and O2 with answers B and
		// A, text2 reads H2O, CO2 and O2 on separate lines, then 我的答案：B  正确答案：A.
		detail.append("我的答案：").append(options.get(0).getMyAnswer()).append("  正确答案：").append(options.get(0).getRightAnswer());
		((TextView) convertView.findViewById(android.R.id.text1)).setText((position + 1) + "." + options.get(0).getQuestion());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(detail);
		return convertView;
	}
}
