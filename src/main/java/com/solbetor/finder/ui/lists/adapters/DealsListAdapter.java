/*
 * Shows coupons followed by deals in one list and treats both as deals. Each time a payload is
 * set, one image view is built per coupon and per deal in that same order, so an image's list
 * index equals its adapter position. getView pairs that image with the item from getItem and the
 * per-section index from getDealIndex. Positions below the coupon count are coupons (view type 1);
 * the rest are deals (view type 0). Loaded images are handed to the activity's image cache.
 */
package com.solbetor.finder.ui.lists.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solbetor.finder.entities.promotions.Coupon;
import com.solbetor.finder.entities.promotions.Deal;
import com.solbetor.finder.entities.queries.responses.payloads.PromotionsListPayload;
import com.solbetor.finder.interfaces.WebViewImageCallback;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.ui.lists.views.DealsListRow;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DealsListAdapter extends BaseAdapter implements WebViewImageCallback {

	private final StandardActivity activity;
	private PromotionsListPayload payload;
	/**
	 * Filled by rebuildViews in display order and read by adapter position in getView, so it has
	 * to be rebuilt whenever the payload changes.
	 */
	private List<WebImageView> imageViews;
	private final int brandId;
	private int imageWidth;
	private final double density;

	public DealsListAdapter(PromotionsListPayload promotionsListPayload, int brandId, double density, StandardActivity activity) {
		super();

		this.brandId = brandId;
		this.density = density;
		this.activity = activity;
		this.imageViews = new ArrayList<WebImageView>();
		// Each image is sized to half the screen width.
		this.imageWidth = DisplayUtils.getScreenWidth(activity) / 2;

		this.setPayload(promotionsListPayload);
	}

	private void rebuildViews() {
		// coupons first, then deals
		this.imageViews.clear();
		if (this.payload != null) {
			this.addImageViews(this.payload.getCoupons(), this.activity);
			this.addImageViews(this.payload.getDeals(), this.activity);
		}
	}

	private void addImageViews(List<? extends Deal> list, Activity activity) {
		// A null or empty section adds no image views, and the other section's views follow
		// directly.
		if (ListUtils.isNullOrEmpty(list) || activity == null) {
			return;
		}

		for (Deal deal : list) {
			WebImageView webImageView = new WebImageView.Builder(this.activity, deal.getImageUrl()).setImageWidth(this.imageWidth).setCallback(this)
					.setScaleType(ImageView.ScaleType.FIT_XY).build();
			ViewUtils.makeNonInteractive(webImageView);

			this.imageViews.add(webImageView);
		}
	}

	public int getCount() {
		if (this.payload == null) {
			return 0;
		}

		// Coupons plus deals, which matches the number of image views built for the same payload.
		return ListUtils.totalSize(this.payload.getCoupons(), this.payload.getDeals());
	}

	public Object getItem(int position) {
		// there can be coupons and deals
		List<Coupon> coupons = this.payload.getCoupons();

		// if there are coupons and the index is in range
		if (coupons != null) {
			// Example: with 3 coupons and 2 deals, position 2 returns the third coupon, and
			// position 4 becomes deal index 1.
			if (position < coupons.size()) {
				return coupons.get(position);
			}

			// don't forget to subtract off the coupon size
			position -= coupons.size();
		}

		// otherwise it's a deal
		return this.payload.getDeals().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	private boolean isDeal(int position) {
		// Without a coupon list, every position counts as a deal.
		return this.payload.getCoupons() == null || position >= this.payload.getCoupons().size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DealsListRow view = (DealsListRow) convertView;

		if (view == null) {
			// Because getItemViewType separates coupons from deals, a recycled row always comes
			// back for the same kind it was created for.
			view = new DealsListRow(this.brandId, this.density, this.isDeal(position), this.activity);
		}

		// get the index of the deal
		int dealIndex = this.getDealIndex(position);
		// A coupon can be cast to Deal here because the coupon list is accepted as a list of Deal
		// subtypes in addImageViews.
		view.bind((Deal) this.getItem(position), this.imageViews.get(position), dealIndex);

		return view;
	}

	public int getItemViewType(int position) {
		if (this.isDeal(position)) {
			return 0;
		}

		return 1;
	}

	/**
	 * maps the position to an index. if its a coupon, the position is the index
	 */
	private int getDealIndex(int position) {
		// Example: with 3 coupons, position 1 stays 1 and position 4 becomes 1. With no coupon
		// list, every position is returned unchanged.
		List<Coupon> coupons = this.payload.getCoupons();

		// if the position is in the deals
		if (coupons != null && position >= coupons.size()) {
			// get the index
			return position - coupons.size();
		}

		// otherwise it's the position
		return position;
	}

	public void setPayload(PromotionsListPayload promotionsListPayload) {
		this.payload = promotionsListPayload;
		if (this.imageViews != null) {
			this.imageViews.clear();
		}
		// Rebuilding before notifying ensures getView finds image views that match the new
		// payload.
		this.rebuildViews();
		this.notifyDataSetChanged();
	}

	public void clear() {
		// With no payload, getCount returns 0 and all image views are dropped.
		this.setPayload((PromotionsListPayload) null);
	}

	@Override
	public void onImageLoaded(String url, Bitmap bitmap, boolean fromCache) {
		// Each loaded bitmap is saved to the activity's image cache under its url.
		this.activity.getImageCache().saveBitmap(bitmap, url, false, this.activity, false);
	}

	@Override
	public void onImageError(String url) {

	}
}
