/*
 * Builds one navigation-drawer row from a DrawerRowModel: an icon, a text column with a title and
 * an optional subtitle, and a right-aligned badge. The constructor only applies padding, id, click
 * listener and tag; populate must be called next to create the child views. updateModel later
 * points the row at another model and refreshes its style ids, badge, icon, subtitle and title,
 * which needs those children to exist. Each method that rebinds the row also re-tags it for
 * analytics from the current model.
 */
package com.solbetor.finder.ui.lists.views;

import BradeVik.StyledImageView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledRelativeLayout;
import BradeVik.StyledTextView;
import BradeVik.ViewStyler;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.objects.models.AppSections;
import com.solbetor.finder.objects.models.drawer.DrawerRowModel;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.ViewUtils;

public class DrawerRowView
  extends StandardLinearLayout
{
  private DrawerRowModel model;
  private StandardTextView titleView;
  private StandardTextView subtitleView;
  private StyledTextView badgeText;
  private StyledRelativeLayout badgeLayout;
  private StyledImageView iconView;
  private final StandardActivity activity;
  /**
   * Screen density truncated to an int, e.g. 2.75 becomes 2. It multiplies every padding value in
   * this class.
   */
  private int scale;
  
  public DrawerRowView(StandardActivity activity, DrawerRowModel rowModel)
  {
    // The model's drawer name is used as this row's style name, with brand -1.
    super(rowModel.getDrawerName(), -1, activity);
    this.activity = activity;
    this.model = rowModel;
    applyDefaults();
  }
  
  private void applyDefaults()
  {
    this.scale = ((int)this.activity.getDisplayMetrics().density);
    // Row padding comes from settings scaled by density: a y value of 5 at scale 3 gives 15 px top
    // and bottom.
    int verticalPadding = this.activity.getGBApplication().getSettings().getSidebarRowPadding().getY() * this.scale;
    int horizontalPadding = this.activity.getGBApplication().getSettings().getSidebarRowPadding().getX() * this.scale;
    setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    setEnabled(true);
    // The row type becomes the view id, and createTitle gives the title view the same id.
    setId(this.model.getRowType());
    setOnClickListener(this.model.getClickListener());
    setGravity(Gravity.CENTER_VERTICAL);
    setTag(this.model.getTag());
  }
  
  /**
   * Only the title comes from the argument; the subtitle, icon corners and border, and badge all
   * come from the model set in the constructor.
   */
  public void populate(DrawerRowModel rowModel)
  {
    createIcon();
    createTextLayout(rowModel);
    addBadge();
    trackOpen();
  }
  
  private void createIcon()
  {
    this.iconView = new StyledImageView("drawer_icon", this.activity);
    // Eight scaled units of padding on every side of the icon.
    int iconPadding = this.scale * 8;
    this.iconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
    this.iconView.setRoundedCorner(this.model.getRoundedCorner());
    this.iconView.setBorder(this.model.getBorder());
    this.iconView.setContentDescription(this.model.getTitle() + "image");
    addView(this.iconView);
  }
  
  private void createTextLayout(DrawerRowModel rowModel)
  {
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
    // Weight 1 here, against the badge's weight 0, gives the spare width to the text column.
    StandardLinearLayout localStandardLinearLayout = UIUtils.addLinearLayoutWithParams(false, "", -1, this, localLayoutParams, this.activity);
    createTitle(localStandardLinearLayout, rowModel);
    createSubtitle(localStandardLinearLayout);
  }
  
  private void createTitle(StyledLinearLayout parent, DrawerRowModel rowModel)
  {
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
    String title = rowModel.getTitle();
    this.titleView = UIUtils.addTextWithParams(title, "Text_styleonly", -1, parent, localLayoutParams, this.activity);
    this.titleView.setId(rowModel.getRowType());
    this.titleView.setPadding(this.scale * 10, 0, 0, 0);
  }
  
  private void createSubtitle(StyledLinearLayout parent)
  {
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
    String subtitle = this.model.getSubtitle();
    this.subtitleView = UIUtils.addTextWithParams(subtitle, "Subtitle_styleonly", -1, parent, localLayoutParams, this.activity);
    this.subtitleView.setPadding(this.scale * 10, 0, 0, 0);
    // Hides the subtitle if the model gave no subtitle text.
    updateSubtitleVisibility();
  }
  
  private void addBadge()
  {
    try
    {
      // The badge views must exist before setBadgeText runs, because setBadgeText treats a missing
      // badge view as empty text.
      ViewGroup localViewGroup = createBadge(this.model.getBadgeText());
      LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F);
      addView(localViewGroup, localLayoutParams);
      String badgeText = this.model.getBadgeText();
      setBadgeText(badgeText);
    }
    catch (NullPointerException localNullPointerException)
    {
      // the row is shown without a badge
    }
  }
  
  private boolean isBadgeHidden(String badgeText)
  {
    // Empty text or "0" hides the badge, and so does a model that disallows badges: "3" with
    // badges allowed shows it.
    return (badgeText.equals("")) || (badgeText.equals("0")) || (!this.model.isBadgeAllowed());
  }
  
  protected ViewGroup createBadge(String badgeText)
  {
    this.badgeText = new StyledTextView("BadgeText", this.activity);
    StyledRelativeLayout badgeContainer = new StyledRelativeLayout("", this.activity);
    this.badgeLayout = new StyledRelativeLayout("SideBarBadge", this.activity);
    ViewStyler.applyStyleAtIndex(this.badgeLayout, this.brand);
    // Density truncated to an int and multiplied by six, e.g. 2.5 gives 12 px of horizontal
    // padding.
    int badgePadding = (int)this.activity.getDisplayMetrics().density * 6;
    this.badgeText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.0F));
    this.badgeText.setPadding(badgePadding, 0, badgePadding, 0);
    this.badgeText.setTextColor(Color.WHITE);
    this.badgeText.setTextSize(16.0F);
    this.badgeText.setGravity(Gravity.CENTER);
    this.badgeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    this.badgeLayout.addView(this.badgeText);
    badgeContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
    // Three levels of nesting: the outer container aligns right and centres vertically, and it
    // holds the brand-styled badge layout, which wraps the white text.
    badgeContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    badgeContainer.addView(this.badgeLayout);
    return badgeContainer;
  }
  
  public void updateModel(DrawerRowModel rowModel)
  {
    // The model is replaced first, so trackOpen and setTitleText read the new model. This method
    // uses views created by populate.
    setDrawerRowModel(rowModel);
    int i = rowModel.getRowType();
    setId(i);
    // The row's own style id is cleared, and applyStyleIds then sets prefixed ids on the child
    // views.
    setStyleId("");
    setOnClickListener(rowModel.getClickListener());
    trackOpen();
    setTag(rowModel.getTag());
    String drawerName = rowModel.getDrawerName();
    applyStyleIds(drawerName);
    String badgeText = rowModel.getBadgeText();
    setBadgeText(badgeText);
    setIcon(rowModel.getIcon());
    String subtitle = rowModel.getSubtitle();
    setSubtitleText(subtitle);
    String title = rowModel.getTitle();
    setTitleText(title);
  }
  
  private void trackOpen()
  {
    String sectionName = AppSections.getSectionName(this.model.getRowType());
    // Row type 9 adds the title in parentheses, e.g. "Section (Title)"; every other type uses only
    // the section name.
    Analytics.setViewTag(this, "Open ", this.model.getRowType() == 9 ? sectionName + " (" + this.model.getTitle() + ")" : sectionName);
  }
  
  public void setBadgeText(String badgeText)
  {
    // Null text, or a badge not yet built, falls through to an empty string, which isBadgeHidden
    // treats as hidden.
    if ((badgeText != null) && (badgeText != "") && (this.badgeText != null))
    {
      this.badgeText.setDefaultText(badgeText);
      setBadgeVisibility(badgeText);
      return;
    }
    setBadgeVisibility("");
  }
  
  private void applyStyleIds(String drawerName)
  {
    // The drawer name is prefixed to each child's base style, so a drawer name "left" gives
    // "leftdrawer_icon".
    String str1 = drawerName + "drawer_icon";
    this.iconView.setStyleId(str1);
    String str2 = drawerName + "Text_styleonly";
    this.titleView.setStyleId(str2);
    String str3 = drawerName + "Subtitle_styleonly";
    this.subtitleView.setStyleId(str3);
  }
  
  public void setIcon(Drawable paramDrawable)
  {
    // Without a usable drawable the icon is cleared, so the previous icon does not linger.
    if (hasDrawable(paramDrawable)) {
      this.iconView.setImageDrawable(paramDrawable);
    } else {
      this.iconView.setImageDrawable(null);
    }
    // Marks the icon for a new measure and layout pass, because its content size may have changed.
    this.iconView.requestLayout();
    this.iconView.forceLayout();
  }
  
  private void setTitleText(String title)
  {
    this.titleView.setDefaultText(title);
    // Reads this.model, which updateModel has already replaced by the time this runs.
    int i = this.model.getRowType();
    this.titleView.setId(i);
    this.titleView.requestLayout();
    this.titleView.forceLayout();
  }
  
  public String getTitle()
  {
    // The model is null only if setDrawerRowModel was given null; an empty title is returned in
    // that case.
    if (this.model != null) {
      return this.model.getTitle();
    }
    return "";
  }
  
  private void setSubtitleText(String subtitle)
  {
    this.subtitleView.setDefaultText(subtitle);
    updateSubtitleVisibility();
    this.subtitleView.requestLayout();
    this.subtitleView.forceLayout();
  }
  
  private void updateSubtitleVisibility()
  {
    CharSequence subtitle = this.subtitleView.getText();
    if (ValidationUtils.isEmpty(subtitle)) {
      this.subtitleView.setVisibility(View.GONE);
    } else {
      this.subtitleView.setVisibility(View.VISIBLE);
    }
  }
  
  private void setBadgeVisibility(String badgeText)
  {
    boolean hidden = isBadgeHidden(badgeText);
    if (hidden) {
      ViewUtils.hide(this.badgeLayout);
    } else {
      ViewUtils.show(this.badgeLayout);
    }
    requestLayout();
  }
  
  public DrawerRowModel getDrawerRowModel()
  {
    return this.model;
  }
  
  public void setDrawerRowModel(DrawerRowModel rowModel)
  {
    this.model = rowModel;
  }
  
  @Override
  public String toString()
  {
    return "Drawer " + getTitle();
  }
  
  public boolean hasDrawable(Drawable paramDrawable)
  {
    if (paramDrawable == null) {
      return false;
    }
    if ((paramDrawable instanceof StateListDrawable)) {
      // A StateListDrawable counts only when getState is non-null; any other non-null drawable
      // always counts.
      return ((StateListDrawable) paramDrawable).getState() != null;
    }
    return true;
  }
}
