/*
 * Backs an ExpandableListView with string group headers and, for each header, a list of string
 * children looked up in a map keyed by the header text. The constructor installs an expand
 * listener that keeps at most one group open by collapsing the group expanded before it. Group
 * rows titled "Tips" or "FAQ" in any case are drawn as bold, disabled headings with a tinted
 * background and no indicator. Other groups get a white row whose indicator image shows the open
 * or closed state, and drawing an open group also records it as the current expanded position.
 */
package com.obnobex.mobilepatrol.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnobex.mobilepatrol.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter implements
		Adapter {

	/**
	 * -1 means no group has been expanded yet, so the first expansion collapses nothing.
	 */
	int previous_pos_expend = -1;
	int previous_pos_collaps = -2;
	ExpandableListView expListView;
	private Context _context;
	private List<String> _listDataHeader; // header titles
	// child data in format of header title, child title
	private HashMap<String, List<String>> _listDataChild;

	public ExpandableListAdapter(Context context, List<String> listDataHeader,
			HashMap<String, List<String>> listChildData,
			ExpandableListView expListView) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		this.expListView = expListView;
		setselection();
	}

	/**
	 * Needs expListView to be set, which is why the constructor assigns it before calling this.
	 */
	void setselection() {

		expListView.setOnGroupExpandListener(new OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Example: with group 2 open, expanding group 5 collapses 2 and records 5;
				// expanding the group already recorded collapses nothing.
				if (previous_pos_expend != -1
						&& groupPosition != previous_pos_expend) {
					expListView.collapseGroup(previous_pos_expend);
				}
				previous_pos_expend = groupPosition;
			}
		});

		// Collapsing leaves previous_pos_expend unchanged, so the next expansion of another group
		// collapses that already-closed group again.
		expListView.setOnGroupCollapseListener(new OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {

			}
		});

	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// The header text is the map key; a header with no entry in _listDataChild makes get
		// return null, and the chained call throws NullPointerException.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final String childText = (String) getChild(groupPosition, childPosition);

		// A recycled child view is reused as is; only its text is replaced below.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.expendable_list_item,
					null);
		}

		TextView txtListChild = (TextView) convertView
				.findViewById(R.id.lblListItem);

		txtListChild.setText(childText);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Same header-to-map lookup as getChild, with the same failure when a header has no child
		// list.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);

	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.expendable_list, null);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		RelativeLayout layout = (RelativeLayout) convertView
				.findViewById(R.id.row_id);
		ImageView image = (ImageView) convertView.findViewById(R.id.indicator);
		lblListHeader.setText(headerTitle);

		// The match ignores case, so "tips" or "faq" also become disabled headings without an
		// indicator.
		if (headerTitle.equalsIgnoreCase("Tips")
				|| headerTitle.equalsIgnoreCase("FAQ")) {
			image.setVisibility(View.GONE);
			lblListHeader.setTypeface(null, Typeface.BOLD);
			convertView.setEnabled(false);
			layout.setBackgroundColor(_context.getResources().getColor(
					R.color.help_listfaq_bg));
		} else {
			image.setVisibility(View.VISIBLE);
			layout.setBackgroundColor(Color.WHITE);
			lblListHeader.setTypeface(null);
			// Drawing an expanded group also updates previous_pos_expend, keeping the
			// one-open-group rule in step with what is on screen.
			if (isExpanded) {
				previous_pos_expend = groupPosition;
				image.setImageDrawable(_context.getResources().getDrawable(
						R.drawable.header_tgl_bg_over));
			} else {
				previous_pos_collaps = groupPosition;
				image.setImageDrawable(_context.getResources().getDrawable(
						R.drawable.header_tgl_bg));
			}
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they change whenever groups or children are inserted or
		// removed.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 0;
	}

}
