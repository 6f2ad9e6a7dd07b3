/*
 * Builds one row of a promotions list: a header block (title and subtitle), a thin separator, then
 * a horizontal section with a fixed-width image slot and a text column, followed by a second
 * separator. The constructor builds the whole view tree once, scaling every size by the given
 * scale factor. bind then fills that tree for one item: it shows the header only for the first
 * item of a group, moves the caller's image view into the image slot, hides the expiry line when
 * there is no expiry text, and tags the view for analytics.
 */
package com.solbetor.finder.ui.lists.views;

import BradeVik.StyledLinearLayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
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
  private String styleName;
  private Deal deal;
  private boolean isDeal;
  /**
   * Base spacing in pixels, six scaled units: a scale of 2.0 gives 12 px. It is used for the
   * section padding and doubled below the header subtitle.
   */
  private int paddingUnit;
  private double scale;
  private View.OnClickListener clickListener;
  
  public DealsListRow(int brandId, double scale, boolean isDeal, Context context)
  {
    // The same flag-derived name ("deal" or "coupon") styles this row and, through styleName, the
    // header layout.
    super(getStyleName(isDeal), Integer.valueOf(brandId), context);
    this.isDeal = isDeal;
    this.scale = scale;
    // initFields must run before buildLayout, because the layout reads paddingUnit and
    // clickListener; in the other order they would still be 0 and null.
    initFields();
    setOrientation(LinearLayout.VERTICAL);
    buildLayout();
  }
  
  private static String getStyleName(boolean isDeal)
  {
    if (isDeal) {
      return "deal";
    }
    return "coupon";
  }
  
  private void initFields()
  {
    this.styleName = getStyleName(this.isDeal);
    this.paddingUnit = ((int)(this.scale * 6.0D));
    // A single listener instance is attached to the header views and separators; attaching it
    // marks each of those views clickable, while onClick itself does nothing.
    this.clickListener = new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView) {}
    };
  }
  
  private void buildLayout()
  {
    this.contentLayout = UIUtils.addLinearLayout(false, this.styleName, this.brand, this, getContext());
    // The header starts unpadded; addSubtitle may later give it bottom padding.
    this.contentLayout.setPadding(0, 0, 0, 0);
    this.contentLayout.setOnClickListener(this.clickListener);
    addTitle(this.contentLayout);
    addSubtitle(this.contentLayout);
    // The resulting vertical order is header, line, bottom section; addBottomSection appends the
    // closing line itself.
    addSeparator();
    addBottomSection();
  }
  
  private void addTitle(LinearLayout parent)
  {
    TextView headingView = UIUtils.addText("", "title", this.brand, parent, getContext());
    // Fixed height of 40 scaled units, e.g. 80 px at scale 2.0.
    headingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(this.scale * 40.0D)));
    headingView.setGravity(Gravity.CENTER_VERTICAL);
    headingView.setOnClickListener(this.clickListener);
    // Empty heading text removes the heading from layout. Otherwise the text gets a two-space
    // prefix, and the content description becomes that text followed by "heading".
    if (ValidationUtils.isEmpty(headingView.getText().toString())) {
      headingView.setVisibility(View.GONE);
    } else {
      headingView.setText("  " + headingView.getText());
      headingView.setContentDescription(headingView.getText() + "heading");
    }
  }
  
  private void addSubtitle(LinearLayout parent)
  {
    TextView subheadingView = UIUtils.addText("", "subtitle", this.brand, parent, getContext());
    subheadingView.setTextColor(GBApplication.getInstance().getSettings().subtitleTextColor);
    subheadingView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
    subheadingView.setGravity(Gravity.CENTER);
    subheadingView.setOnClickListener(this.clickListener);
    if (ValidationUtils.isEmpty(subheadingView.getText().toString())) {
      subheadingView.setVisibility(View.GONE);
    } else {
      // A visible subtitle gives the header two units of bottom padding, e.g. 24 px at scale 2.0.
      parent.setPadding(0, 0, 0, this.paddingUnit * 2);
    }
  }
  
  private void addSeparator()
  {
    View localView = new View(getContext());
    // Two scaled units thick. It is added to this row directly, not to the header layout.
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(this.scale * 2.0D));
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
    // Kept in a field because trackOpen later tags this layout for analytics.
    this.horizontalLayout = UIUtils.addLinearLayout(true, "horiz", this.brand, this, getContext());
    this.horizontalLayout.setGravity(Gravity.CENTER_VERTICAL);
    this.horizontalLayout.setPadding(this.paddingUnit, this.paddingUnit, this.paddingUnit, this.paddingUnit);
    return this.horizontalLayout;
  }
  
  private void addPromoImageContainer(LinearLayout parent)
  {
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(getPromoImageContainerWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
    this.promoImageContainer = UIUtils.addLinearLayoutWithParams(false, "vert", this.brand, parent, localLayoutParams, getContext());
    this.promoImageContainer.setGravity(Gravity.CENTER);
    this.promoImageContainer.setPadding(0, 0, this.paddingUnit, 0);
  }
  
  private void addTextSection(LinearLayout parent)
  {
    // With weight 1, the text column takes whatever width is left beside the fixed-width image
    // container.
    StyledLinearLayout localStyledLinearLayout = UIUtils.addLinearLayoutWithParams(false, "vert2", this.brand, parent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F), getContext());
    localStyledLinearLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    addPromoTitle(localStyledLinearLayout);
    addPromoSubtitle(localStyledLinearLayout);
    addExpireDate(localStyledLinearLayout);
  }
  
  private int getPromoImageContainerWidth()
  {
    // Using the smaller screen side keeps the width the same in both orientations: on a 1080×1920
    // screen, 1080 × 0.45 gives 486 px. The context must be an Activity, or the cast throws
    // ClassCastException.
    return (int)(Math.min(DisplayUtils.getScreenWidth((Activity)getContext()), DisplayUtils.getScreenHeight((Activity)getContext())) * 0.45F);
  }
  
  private void addPromoTitle(LinearLayout parent)
  {
    this.titleView = new StandardTextView("promoentrytitle", this.brand, getContext());
    this.titleView.setIsTextAlignmentEnabled(true);
    this.titleView.setTypeface(Typeface.DEFAULT_BOLD);
    this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
    parent.addView(this.titleView);
  }
  
  private void addPromoSubtitle(LinearLayout parent)
  {
    this.subtitleView = new StandardTextView("promoentrysubtitle", this.brand, getContext());
    this.subtitleView.setIsTextAlignmentEnabled(true);
    // The subtitle is capped at two lines, and longer text ends in an ellipsis.
    this.subtitleView.setMaxLines(2);
    this.subtitleView.setEllipsize(TextUtils.TruncateAt.END);
    this.subtitleView.setPadding((int)(this.scale * 5.0D), 0, (int)(this.scale * 5.0D), 0);
    parent.addView(this.subtitleView);
  }
  
  private void addExpireDate(LinearLayout parent)
  {
    this.expireDateView = new StandardTextView("expiredate", this.brand, getContext());
    this.expireDateView.setIsTextAlignmentEnabled(true);
    this.expireDateView.setSingleLine();
    this.expireDateView.setEllipsize(TextUtils.TruncateAt.END);
    parent.addView(this.expireDateView);
  }
  
  public void bind(Deal deal, WebImageView imageView, int indexInGroup)
  {
    int expireVisibility = View.VISIBLE;
    // Only index 0 shows the header block, e.g. index 3 gives GONE, so one header sits above each
    // group.
    int headerVisibility = indexInGroup == 0 ? View.VISIBLE : View.GONE;
    this.contentLayout.setVisibility(headerVisibility);
    this.deal = deal;
    // The bound deal is also stored as the view tag, so holders of the view can read it back.
    setDealTag(deal);
    this.titleView.setDefaultText(deal.getTitle());
    this.subtitleView.setDefaultText(deal.getSubtitle());
    // A view with a parent cannot be added to another ViewGroup (Android throws
    // IllegalStateException), so the image is detached first. The container is also cleared so it
    // holds only this one image.
    UIUtils.removeFromParent(imageView);
    this.promoImageContainer.removeAllViews();
    StandardLinearLayout localStandardLinearLayout = this.promoImageContainer;
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    localStandardLinearLayout.addView(imageView, localLayoutParams);
    String expiresIn = deal.getExpiresIn();
    boolean bool = ValidationUtils.isEmpty(expiresIn);
    // When expiresIn is empty, the old text is left unchanged and the view is simply hidden.
    if (!bool) {
      this.expireDateView.setDefaultText(expiresIn);
    } else {
      expireVisibility = View.GONE;
    }
    // trackOpen reads this.deal, so it has to run after the assignment above.
    trackOpen();
    this.expireDateView.setVisibility(expireVisibility);
  }
  
  private void trackOpen()
  {
    // A deal that is a Coupon is tagged "Coupon"; every other deal is tagged "Deal".
    if ((this.deal instanceof Coupon)) {
      Analytics.setViewTag(this.horizontalLayout, "Open ", "Coupon");
    } else {
      Analytics.setViewTag(this.horizontalLayout, "Open ", "Deal");
    }
  }
  
  /**
   * Only the field changes; styleName and the views already built keep the choice made at
   * construction.
   */
  public void setDeal(boolean isDeal)
  {
    this.isDeal = isDeal;
  }
  
  public void setDealTag(Deal deal)
  {
    setTag(deal);
  }
}
