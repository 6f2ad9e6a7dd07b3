/*
 * Fills a list of app sections, one MoreScreenRowView per section. A row is created and styled
 * with "MoreScreen.Row" only when no recycled row is given, using the theme id read from settings
 * at construction. Every call then rebinds the row's text and action. Section id 9 takes the
 * web-view path, which reads its title and target from the section's WebViewDescription; every
 * other id shows the section title and passes its own id.
 */
package com.solbetor.finder.ui.lists.adapters;

import BradeVik.ViewStyler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.interfaces.MoreScreenListOnItemClickListener;
import com.solbetor.finder.objects.models.AppSectionListModel;
import com.solbetor.finder.ui.lists.views.MoreScreenRowView;

import java.util.List;

public class MoreScreenAdapter extends BaseAdapter {
	private final List<AppSectionListModel> sections;
	private final Context context;
	private final MoreScreenListOnItemClickListener listener;
	private final int themeId;

	@Override
	public Object getItem(int position) {
		return getSection(position);
	}

	public MoreScreenAdapter(List<AppSectionListModel> values, MoreScreenListOnItemClickListener listener, Context context) {
		this.listener = listener;
		this.sections = values;
		this.context = context;
		// Read once, so a theme change made after construction does not reach rows this adapter
		// creates.
		themeId = GBApplication.getInstance().getSettings().getSettingsId();
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		MoreScreenRowView row = (MoreScreenRowView) rowView;

		if (row == null) {
			// Styling runs only for new rows; a recycled row keeps the style it was given here.
			row = new MoreScreenRowView(themeId, listener, context);
			row.setStyleId("MoreScreen.Row");
			ViewStyler.applyStyle(row);
		}
		int sectionId = sections.get(position).getSectionId();
		// section 9 is a web view section
		if (sectionId != 9) {
			bindTextRow(row, position, sectionId);
		} else {
			bindSection(row, sections.get(position));
		}
		return row;
	}

	private void bindSection(MoreScreenRowView row, AppSectionListModel section) {
		bindWebRow(row, section);
	}

	private void bindTextRow(MoreScreenRowView row, int position, int sectionId) {
		fillTextRow(position, row, sectionId);
	}

	@Override
	public int getCount() {
		return sections.size();
	}

	public AppSectionListModel getSection(int position) {
		return sections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void fillTextRow(int position, MoreScreenRowView row, int sectionId) {
		row.setText(sections.get(position).getTitle());
		// Text rows pass action kind 1 with their own section id, while web rows pass kind 2 with
		// id 9 and the description.
		row.setAction(1, sectionId);
	}

	private void bindWebRow(MoreScreenRowView row, AppSectionListModel section) {
		// A section with id 9 must carry a WebViewDescription, because its title is read straight
		// away.
		WebViewDescription webViewDescription = section.getWebViewDescription();
		row.setText(webViewDescription.getTitle());
		row.setAction(2, 9, webViewDescription);
	}
}
