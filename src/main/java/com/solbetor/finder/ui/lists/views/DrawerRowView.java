package com.solbetor.finder.ui.lists.views;

import BradeVik.StyledImageView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledRelativeLayout;
import BradeVik.StyledTextView;
import BradeVik.ViewStyler;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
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
  private int scale;
  
  public DrawerRowView(StandardActivity paramStandardActivity, DrawerRowModel paramDrawerRowModel)
  {
    super(paramDrawerRowModel.getDrawerName(), -1, paramStandardActivity);
    this.activity = paramStandardActivity;
    this.model = paramDrawerRowModel;
    applyDefaults();
  }
  
  private void applyDefaults()
  {
    this.scale = ((int)this.activity.getDisplayMetrics().density);
    int i = this.activity.getGBApplication().getSettings().getSidebarRowPadding().getY() * this.scale;
    int j = this.activity.getGBApplication().getSettings().getSidebarRowPadding().getX() * this.scale;
    setPadding(j, i, j, i);
    setEnabled(true);
    setId(this.model.getRowType());
    setOnClickListener(this.model.getClickListener());
    setGravity(16);
    setTag(this.model.getTag());
  }
  
  public void populate(DrawerRowModel paramDrawerRowModel)
  {
    createIcon();
    createTextLayout(paramDrawerRowModel);
    addBadge();
    trackOpen();
  }
  
  private void createIcon()
  {
    this.iconView = new StyledImageView("drawer_icon", this.activity);
    int i = this.scale * 8;
    this.iconView.setPadding(i, i, i, i);
    this.iconView.setRoundedCorner(this.model.getRoundedCorner());
    this.iconView.setBorder(this.model.getBorder());
    this.iconView.setContentDescription(this.model.getTitle() + "image");
    addView(this.iconView);
  }
  
  private void createTextLayout(DrawerRowModel paramDrawerRowModel)
  {
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -2, 1.0F);
    StandardActivity localStandardActivity = this.activity;
    StandardLinearLayout localStandardLinearLayout = UIUtils.addLinearLayoutWithParams(false, "", -1, this, localLayoutParams, localStandardActivity);
    createTitle(localStandardLinearLayout, paramDrawerRowModel);
    createSubtitle(localStandardLinearLayout);
  }
  
  private void createTitle(StyledLinearLayout paramStyledLinearLayout, DrawerRowModel paramDrawerRowModel)
  {
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -2, 1.0F);
    String str = paramDrawerRowModel.getTitle();
    StandardActivity localStandardActivity = this.activity;
    this.titleView = UIUtils.addTextWithParams(str, "Text_styleonly", -1, paramStyledLinearLayout, localLayoutParams, localStandardActivity);
    this.titleView.setId(paramDrawerRowModel.getRowType());
    this.titleView.setPadding(this.scale * 10, 0, 0, 0);
  }
  
  private void createSubtitle(StyledLinearLayout paramStyledLinearLayout)
  {
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -2, 1.0F);
    String str = this.model.getDescription();
    StandardActivity localStandardActivity = this.activity;
    this.subtitleView = UIUtils.addTextWithParams(str, "Subtitle_styleonly", -1, paramStyledLinearLayout, localLayoutParams, localStandardActivity);
    this.subtitleView.setPadding(this.scale * 10, 0, 0, 0);
    updateSubtitleVisibility();
  }
  
  private void addBadge()
  {
    try
    {
      ViewGroup localViewGroup = createBadge(this.model.getSubtitle());
      LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-2, -2, 0.0F);
      addView(localViewGroup, localLayoutParams);
      String str = this.model.getSubtitle();
      setBadgeText(str);
    }
    catch (NullPointerException localNullPointerException)
    {
      // the row is shown without a badge
    }
  }
  
  private boolean isBadgeHidden(String paramString)
  {
    return (paramString.equals("")) || (paramString.equals("0")) || (!this.model.getSelected());
  }
  
  protected ViewGroup createBadge(String paramString)
  {
    this.badgeText = new StyledTextView("BadgeText", this.activity);
    StyledRelativeLayout localStyledRelativeLayout = new StyledRelativeLayout("", this.activity);
    this.badgeLayout = new StyledRelativeLayout("SideBarBadge", this.activity);
    ViewStyler.applyStyleAtIndex(this.badgeLayout, this.brand);
    int i = (int)this.activity.getDisplayMetrics().density * 6;
    this.badgeText.setLayoutParams(new LinearLayout.LayoutParams(-2, -1, 0.0F));
    this.badgeText.setPadding(i, 0, i, 0);
    this.badgeText.setTextColor(-1);
    this.badgeText.setTextSize(16.0F);
    this.badgeText.setGravity(17);
    this.badgeLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
    this.badgeLayout.addView(this.badgeText);
    localStyledRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 0.0F));
    localStyledRelativeLayout.setGravity(21);
    localStyledRelativeLayout.addView(this.badgeLayout);
    return localStyledRelativeLayout;
  }
  
  public void updateModel(DrawerRowModel paramDrawerRowModel)
  {
    setDrawerRowModel(paramDrawerRowModel);
    int i = paramDrawerRowModel.getRowType();
    setId(i);
    setStyleId("");
    View.OnClickListener localOnClickListener = paramDrawerRowModel.getClickListener();
    setOnClickListener(localOnClickListener);
    trackOpen();
    Object localObject = paramDrawerRowModel.getTag();
    setTag(localObject);
    String str1 = paramDrawerRowModel.getDrawerName();
    applyStyleIds(str1);
    String str2 = paramDrawerRowModel.getSubtitle();
    setBadgeText(str2);
    Drawable localDrawable = paramDrawerRowModel.getIcon();
    setIcon(localDrawable);
    String str3 = paramDrawerRowModel.getDescription();
    setSubtitleText(str3);
    String str4 = paramDrawerRowModel.getTitle();
    setTitleText(str4);
  }
  
  private void trackOpen()
  {
    String str = AppSections.getSectionName(this.model.getRowType());
    Analytics.setViewTag(this, "Open ", this.model.getRowType() == 9 ? str + " (" + this.model.getTitle() + ")" : str);
  }
  
  public void setBadgeText(String paramString)
  {
    if ((paramString != null) && (paramString != "") && (this.badgeText != null))
    {
      this.badgeText.setDefaultText(paramString);
      setBadgeVisibility(paramString);
      return;
    }
    setBadgeVisibility("");
  }
  
  private void applyStyleIds(String paramString)
  {
    String str1 = paramString + "drawer_icon";
    this.iconView.setStyleId(str1);
    String str2 = paramString + "Text_styleonly";
    this.titleView.setStyleId(str2);
    String str3 = paramString + "Subtitle_styleonly";
    this.subtitleView.setStyleId(str3);
  }
  
  public void setIcon(Drawable paramDrawable)
  {
    if (hasDrawable(paramDrawable)) {
      this.iconView.setImageDrawable(paramDrawable);
    } else {
      this.iconView.setImageDrawable(null);
    }
    this.iconView.requestLayout();
    this.iconView.forceLayout();
  }
  
  private void setTitleText(String paramString)
  {
    this.titleView.setDefaultText(paramString);
    int i = this.model.getRowType();
    this.titleView.setId(i);
    this.titleView.requestLayout();
    this.titleView.forceLayout();
  }
  
  public String getTitle()
  {
    if (this.model != null) {
      return this.model.getTitle();
    }
    return "";
  }
  
  private void setSubtitleText(String paramString)
  {
    this.subtitleView.setDefaultText(paramString);
    updateSubtitleVisibility();
    this.subtitleView.requestLayout();
    this.subtitleView.forceLayout();
  }
  
  private void updateSubtitleVisibility()
  {
    CharSequence localCharSequence = this.subtitleView.getText();
    if (ValidationUtils.isEmpty(localCharSequence)) {
      this.subtitleView.setVisibility(8);
    } else {
      this.subtitleView.setVisibility(0);
    }
  }
  
  private void setBadgeVisibility(String paramString)
  {
    boolean bool = isBadgeHidden(paramString);
    if (bool) {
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
  
  public void setDrawerRowModel(DrawerRowModel paramDrawerRowModel)
  {
    this.model = paramDrawerRowModel;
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
      return ((StateListDrawable) paramDrawable).getState() != null;
    }
    return true;
  }
}
