package com.solbetor.finder.ui.lists.views;

import BradeVik.StyledLinearLayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.promotions.Coupon;
import com.solbetor.finder.entities.promotions.Deal;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;

public class DealsListRow
  extends StyledLinearLayout
{
  private StyledLinearLayout horizontalLayout;
  private StandardTextView titleView;
  private StandardTextView subtitleView;
  private StandardTextView expireDateView;
  private StandardLinearLayout promoImageContainer;
  private StandardLinearLayout contentLayout;
  private String styleId3;
  private Deal deal;
  private boolean isDeal;
  private int paddingUnit;
  private double scale;
  private View.OnClickListener clickListener;
  
  public DealsListRow(int paramInt, double paramDouble, boolean paramBoolean, Context paramContext)
  {
    super(getStyleName(paramBoolean), Integer.valueOf(paramInt), paramContext);
    this.isDeal = paramBoolean;
    this.scale = paramDouble;
    initFields();
    setOrientation(1);
    buildLayout();
  }
  
  private static String getStyleName(boolean paramBoolean)
  {
    if (paramBoolean) {
      return "deal";
    }
    return "coupon";
  }
  
  private void initFields()
  {
    this.styleId3 = getStyleName(this.isDeal);
    this.paddingUnit = ((int)(this.scale * 6.0D));
    this.clickListener = new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView) {}
    };
  }
  
  private void buildLayout()
  {
    this.contentLayout = UIUtils.addLinearLayout(false, this.styleId3, this.brand, this, getContext());
    this.contentLayout.setPadding(0, 0, 0, 0);
    this.contentLayout.setOnClickListener(this.clickListener);
    addTitle(this.contentLayout);
    addSubtitle(this.contentLayout);
    addSeparator();
    addBottomSection();
  }
  
  private void addTitle(LinearLayout paramLinearLayout)
  {
    TextView localTextView = UIUtils.addText("", "title", this.brand, paramLinearLayout, getContext());
    localTextView.setLayoutParams(new LinearLayout.LayoutParams(-1, (int)(this.scale * 40.0D)));
    localTextView.setGravity(16);
    localTextView.setOnClickListener(this.clickListener);
    if (ValidationUtils.isEmpty((CharSequence) localTextView.getText().toString())) {
      localTextView.setVisibility(8);
    } else {
      localTextView.setText("  " + localTextView.getText());
      localTextView.setContentDescription(localTextView.getText() + "heading");
    }
  }
  
  private void addSubtitle(LinearLayout paramLinearLayout)
  {
    TextView localTextView = UIUtils.addText("", "subtitle", this.brand, paramLinearLayout, getContext());
    localTextView.setTextColor(GBApplication.getInstance().getSettings().subtitleTextColor);
    localTextView.setTextSize(1, 14.0F);
    localTextView.setGravity(17);
    localTextView.setOnClickListener(this.clickListener);
    if (ValidationUtils.isEmpty((CharSequence) localTextView.getText().toString())) {
      localTextView.setVisibility(8);
    } else {
      paramLinearLayout.setPadding(0, 0, 0, this.paddingUnit * 2);
    }
  }
  
  private void addSeparator()
  {
    View localView = new View(getContext());
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, (int)(this.scale * 2.0D));
    localView.setLayoutParams(localLayoutParams);
    localView.setBackgroundColor(getContext().getResources().getColor(R.color.separator_color));
    localView.setOnClickListener(this.clickListener);
    addView(localView);
  }
  
  private void addBottomSection()
  {
    StyledLinearLayout localStyledLinearLayout = createHorizontalLayout();
    addPromoImageContainer(localStyledLinearLayout);
    addTextSection(localStyledLinearLayout);
    addSeparator();
  }
  
  private StyledLinearLayout createHorizontalLayout()
  {
    this.horizontalLayout = UIUtils.addLinearLayout(true, "horiz", this.brand, this, getContext());
    this.horizontalLayout.setGravity(16);
    this.horizontalLayout.setPadding(this.paddingUnit, this.paddingUnit, this.paddingUnit, this.paddingUnit);
    return this.horizontalLayout;
  }
  
  private void addPromoImageContainer(LinearLayout paramLinearLayout)
  {
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(getPromoImageContainerWidth(), -2);
    this.promoImageContainer = UIUtils.addLinearLayoutWithParams(false, "vert", this.brand, paramLinearLayout, localLayoutParams, getContext());
    this.promoImageContainer.setGravity(17);
    this.promoImageContainer.setPadding(0, 0, this.paddingUnit, 0);
  }
  
  private void addTextSection(LinearLayout paramLinearLayout)
  {
    StyledLinearLayout localStyledLinearLayout = UIUtils.addLinearLayoutWithParams(false, "vert2", this.brand, paramLinearLayout, new LinearLayout.LayoutParams(-1, -2, 1.0F), getContext());
    localStyledLinearLayout.setGravity(19);
    addPromoTitle(localStyledLinearLayout);
    addPromoSubtitle(localStyledLinearLayout);
    addExpireDate(localStyledLinearLayout);
  }
  
  private int getPromoImageContainerWidth()
  {
    Context localContext1 = getContext();
    Context localContext2 = getContext();
    return (int)(Math.min(DisplayUtils.getScreenWidth((Activity)localContext1), DisplayUtils.getScreenHeight((Activity)localContext2)) * 0.45F);
  }
  
  private void addPromoTitle(LinearLayout paramLinearLayout)
  {
    this.titleView = new StandardTextView("promoentrytitle", this.brand, getContext());
    this.titleView.setIsTextAlignmentEnabled(true);
    this.titleView.setTypeface(Typeface.DEFAULT_BOLD);
    this.titleView.setTextSize(1, 18.0F);
    paramLinearLayout.addView(this.titleView);
  }
  
  private void addPromoSubtitle(LinearLayout paramLinearLayout)
  {
    this.subtitleView = new StandardTextView("promoentrysubtitle", this.brand, getContext());
    this.subtitleView.setIsTextAlignmentEnabled(true);
    this.subtitleView.setMaxLines(2);
    this.subtitleView.setEllipsize(TextUtils.TruncateAt.END);
    this.subtitleView.setPadding((int)(this.scale * 5.0D), 0, (int)(this.scale * 5.0D), 0);
    paramLinearLayout.addView(this.subtitleView);
  }
  
  private void addExpireDate(LinearLayout paramLinearLayout)
  {
    this.expireDateView = new StandardTextView("expiredate", this.brand, getContext());
    this.expireDateView.setIsTextAlignmentEnabled(true);
    this.expireDateView.setSingleLine();
    this.expireDateView.setEllipsize(TextUtils.TruncateAt.END);
    paramLinearLayout.addView(this.expireDateView);
  }
  
  public void bind(Deal paramDeal, WebImageView paramWebImageView, int paramInt)
  {
    int expireVisibility = 0;
    int i = paramInt == 0 ? 0 : 8;
    this.contentLayout.setVisibility(i);
    this.deal = paramDeal;
    setDealTag(paramDeal);
    StandardTextView localStandardTextView1 = this.titleView;
    String str1 = paramDeal.getTitle();
    localStandardTextView1.setDefaultText(str1);
    StandardTextView localStandardTextView2 = this.subtitleView;
    String str2 = paramDeal.getSubtitle();
    localStandardTextView2.setDefaultText(str2);
    UIUtils.removeFromParent(paramWebImageView);
    this.promoImageContainer.removeAllViews();
    StandardLinearLayout localStandardLinearLayout = this.promoImageContainer;
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -1);
    localStandardLinearLayout.addView(paramWebImageView, localLayoutParams);
    String str3 = paramDeal.getExpiresIn();
    boolean bool = ValidationUtils.isEmpty((CharSequence) str3);
    if (!bool) {
      StandardTextView localStandardTextView3 = this.expireDateView;
      localStandardTextView3.setDefaultText(str3);
    } else {
      expireVisibility = 8;
    }
    trackOpen();
    this.expireDateView.setVisibility(expireVisibility);
  }
  
  private void trackOpen()
  {
    if ((this.deal instanceof Coupon)) {
      Analytics.setViewTag(this.horizontalLayout, "Open ", "Coupon");
    } else {
      Analytics.setViewTag(this.horizontalLayout, "Open ", "Deal");
    }
  }
  
  public void setDeal(boolean paramBoolean)
  {
    this.isDeal = paramBoolean;
  }
  
  public void setDealTag(Deal paramDeal)
  {
    setTag(paramDeal);
  }
}
