package com.solbetor.finder.objects.models;

import android.text.Spanned;

/**
 * Adds price texts and a highlight flag to a station details row; the plain strings go to the
 * superclass while this class keeps the styled Spanned texts.
 */
public class StationDetailsPricesAdapterModel extends StationDetailsAdapterModel {
    private Spanned primaryText;
    private Spanned secondaryText;
    private Boolean highlighted;
    
    public StationDetailsPricesAdapterModel(String primaryText, int type, String secondaryText, Spanned priceText, Spanned formattedPriceText, boolean highlightPrice)
    {
    	super(primaryText, type, secondaryText);
    	
        // The Spanned fields take priceText and formattedPriceText, not the String primaryText and
        // secondaryText handed to super.
        this.primaryText = priceText;
        this.secondaryText = formattedPriceText;
        // Autoboxed from the primitive argument, so it is non-null after construction; only
        // setHighlighted(null) can make it null.
        this.highlighted = highlightPrice;
    }

	public Spanned getPrimaryText()
	{
		return primaryText;
	}

	public void setPrimaryText(Spanned primaryText)
	{
		this.primaryText = primaryText;
	}

	public Spanned getSecondaryText()
	{
		return secondaryText;
	}

	public void setSecondaryText(Spanned secondaryText)
	{
		this.secondaryText = secondaryText;
	}

	public Boolean getHighlighted()
	{
		return highlighted;
	}

	public void setHighlighted(Boolean highlighted)
	{
		this.highlighted = highlighted;
	}
}
