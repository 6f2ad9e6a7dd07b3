/*
 * Builds a horizontal search bar with three children in order: a near-me image button, an
 * autocomplete field that takes the remaining width, and a search image button. create sends both
 * buttons' clicks to the one listener it is given and makes the calling activity the field's
 * search holder. The getters expose the children so that listener can tell which button was
 * pressed.
 */
package com.solbetor.finder.ui;

import BradeVik.StyledImageView;
import BradeVik.StyledLinearLayout;
import BradeVik.ViewStyler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.interfaces.SearchInterface;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.UIUtils;

public class SearchBar extends StyledLinearLayout
{
    private StyledImageView nearMeButton, searchButton;    
    private SaferAutoCompleteTextView autoCompleteTextView;    
    
    /**
     * Private, so instances come only from create, always with the ".SearchBar" style.
     */
    private SearchBar(String styleId, Integer brandId, Context context) 
    {
        super(styleId, brandId, context);
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }  
    
    public static SearchBar create(ViewGroup rootView, Integer brandId, View.OnClickListener onClick, Activity activity)
    {
    	GBApplication app = GBApplication.getInstance();
    	SaferAutoCompleteTextView actv;
    	StyledImageView siv;
        SearchBar sbar;
        
        sbar = new SearchBar(".SearchBar",brandId,activity);
        sbar.setGravity(Gravity.CENTER_VERTICAL);    
        // The bar joins rootView before styling; when rootView is null the caller must add it.
        if(rootView!=null){rootView.addView(sbar);}    
        ViewStyler.applyStyle(sbar);
        siv = UIUtils.addStyledImage(sbar,".Button.NearMe", new int[]{R.drawable.button_nearme_bar_icon},R.drawable.button_nearme_bar_icon,-1,activity);
        sbar.setNearMeButton(siv);
        siv.setOnClickListener(onClick);
        // Each button is sized to its drawable's own pixel dimensions instead of any styled size.
        Point dim = ImageUtils.getResourceDimensions(R.drawable.button_nearme_bar_icon, activity.getResources());
        LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams) siv.getLayoutParams();
        lparam.width=dim.x;
        lparam.height=dim.y;
        siv.setLayoutParams(lparam);
        
        actv = new SaferAutoCompleteTextView(activity);
        // The activity must implement SearchInterface, or this cast throws ClassCastException.
        actv.setHolder((SearchInterface) activity);
        // With this set, Enter searches the typed text instead of swapping in a highlighted
        // suggestion.
        actv.setDismissOnSearch(true);
        actv.setHint(app.getSettings().getSearchBarHint());
        actv.setSingleLine();
        actv.setMaxLines(1);
        actv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        // Keeps the current vertical padding and sets both horizontal sides to 1 dp.
        int h = actv.getPaddingBottom();
        int w = UIUtils.dpToPx(1.0);
        actv.setPadding(w, h, w, h);
        sbar.setAutoCompleteTextView(actv);

        // Weight 1 lets the field fill the space between the two fixed-size buttons.
        sbar.addView(actv,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f));
        
        siv = UIUtils.addStyledImage(sbar,".Button.Search", new int[]{R.drawable.button_search_bar_icon},R.drawable.button_search_bar_icon,-1,activity);
        sbar.setSearchButton(siv);
        siv.setOnClickListener(onClick);
        
        dim = ImageUtils.getResourceDimensions(R.drawable.button_search_bar_icon, activity.getResources());
        lparam = (LinearLayout.LayoutParams) siv.getLayoutParams();
        lparam.width=dim.x;
        lparam.height=dim.y;
        siv.setLayoutParams(lparam);        
        
        return sbar;
    }
    
    public SaferAutoCompleteTextView getAutoCompleteTextView(){return autoCompleteTextView;}
    public void setAutoCompleteTextView(SaferAutoCompleteTextView autoCompleteTextView){this.autoCompleteTextView = autoCompleteTextView;}
    public StyledImageView getNearMeButton(){return nearMeButton;}
    public void setNearMeButton(StyledImageView nearMeButton){this.nearMeButton = nearMeButton;}
    public StyledImageView getSearchButton(){return searchButton;}
    public void setSearchButton(StyledImageView searchButton){this.searchButton = searchButton;}    
    

}
