package com.obnobex.mobilepatrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;

import com.obnobex.mobilepatrol.adapter.ExpandableListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Help screen: a "Tips" section and a "FAQ" section, each entry a group whose answer opens under
 * it, one group at a time (ExpandableListAdapter). The FAQ section header opens FAQActivity.
 */
public class TipsAndFaqActivity extends MPBaseActivity {
	ExpandableListView expListView;
	ExpandableListAdapter listAdapter;
	List<String> listDataHeader;
	HashMap<String, List<String>> listDataChild;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tips_and_faq);

		findViewById(R.id.tips_faq_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		expListView = (ExpandableListView) findViewById(R.id.lvExp);
		prepareListData();
		listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild, expListView);
		expListView.setAdapter(listAdapter);

		// The section headers have no answer to open.
		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				String header = listDataHeader.get(groupPosition);
				if (header.equalsIgnoreCase(getString(R.string.faq_header))) {
					startActivity(new Intent(TipsAndFaqActivity.this, FAQActivity.class));
					return true;
				}
				return header.equalsIgnoreCase(getString(R.string.tips_header));
			}
		});
	}

	/**
	 * Headers in order: "Tips", the tips, "FAQ", the questions; each tip or question has its text
	 * as the one child, the two section headers none.
	 */
	void prepareListData() {
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<String>>();
		addSection(getString(R.string.tips_header), getResources().getStringArray(R.array.tips_titles),
				getResources().getStringArray(R.array.tips_texts));
		addSection(getString(R.string.faq_header), getResources().getStringArray(R.array.faq_titles),
				getResources().getStringArray(R.array.faq_texts));
	}

	private void addSection(String header, String[] titles, String[] texts) {
		listDataHeader.add(header);
		listDataChild.put(header, new ArrayList<String>());
		for (int i = 0; i < titles.length; i++) {
			listDataHeader.add(titles[i]);
			listDataChild.put(titles[i], Arrays.asList(texts[i]));
		}
	}

	@Override
	public void onMPResume() {
	}
}
