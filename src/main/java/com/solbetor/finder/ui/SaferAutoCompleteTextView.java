/*
 * An autocomplete field that builds its own suggestion list instead of using the platform's
 * filtering. Typed text without digits sends a remote city-name query for its first two
 * characters, and the results come back through onQueryResult. updateDropDown merges saved past
 * searches with the latest results, optionally puts a current-location entry on top, keeps only
 * the entries matching the typed prefix, and shows them through a new CityNameAdapter. Choosing or
 * submitting text fills the shared city, state and zipCode fields through parseSelection or
 * parseInput. launchSearch then reads those fields on a background thread and calls the holder set
 * through setHolder.
 */
package com.solbetor.finder.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.CityNameRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.CityNamePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.CityNameResponse;
import com.solbetor.finder.entities.stations.CityName;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.interfaces.SearchInterface;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.station.CityNameQuery;
import com.solbetor.finder.ui.lists.adapters.CityNameAdapter;
import com.solbetor.finder.utils.AddressUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.StringUtils;
import com.solbetor.finder.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SaferAutoCompleteTextView extends AppCompatAutoCompleteTextView implements QueryCallback 
{
        
    /**
     * Two-character prefix of the last city-name query; a new query goes out only when the first
     * two characters differ from this, ignoring case, or when the global force flag is set.
     */
    private String lastPrefix="";
    private Context context;
    private Handler handler;
    /**
     * Latest city names from the query payload, used only once two or more characters are typed;
     * set to null when the text is cleared.
     */
    private List<CityName> cityNames;
    private String currentText = "";
    /**
     * Last non-null payload received; onTouchEvent copies its names back into cityNames after
     * clearing has nulled them.
     */
    private CityNamePayload cityNamePayload;    
        
    /**
     * Filled by parseInput or parseSelection, where each branch sets the other two to "" so only
     * one reading of the text holds; they stay null until the first parse.
     */
    private String city,state,zipCode;    
    /**
     * Text set by the last item click; while the field's text equals it, ignoring case,
     * updateDropDown keeps the list closed.
     */
    private String lastSearchedText = null;
    /**
     * "city, state" or state text of the highlighted row, set by keyboard selection; the Enter
     * handler swaps it in for the typed text and then clears it.
     */
    private String pendingLocation = null;
    
    /* The current location string object is the label for the "Current Location" option in the popup list of auto suggestions */
    
    private String currentLocation = "";
    private boolean dropDownShowing = false;
    private boolean currentLocationFirst = false;
    private EditText nextView;
    private SearchInterface holder;
    /**
     * When true, Enter searches the typed text as is and ignores pendingLocation.
     */
    private boolean dismissOnSearch = false;
    /**
     * When false, Enter moves focus to nextView and an item click fills the field without
     * launching a search.
     */
    private boolean searchOnEnter = true;
    private AppSettings settings;
    
    /**
     * Passed into every CityNameRequest built by queryCityNames.
     */
    private int autoCompleteType = CityNameRequest.STATION_SEARCH;
    
    
    
    /* Implements a safer version of the AutoCompleteTextView to eliminate any runtime bugs associated with the stock class */
    
    public SaferAutoCompleteTextView(Context context) 
    {
        // The one-argument form enables search on Enter.
        this(true,context);
    }    
    
    public SaferAutoCompleteTextView(boolean searchOnEnter, Context context) 
    {
        super(context);    
        
        this.searchOnEnter = searchOnEnter;
        this.context = context;
        this.initialize(context);        

    }
    
    private void initialize(Context context)
    {
        this.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        // Settings must be loaded before buildSuggestions below, which reads them to decide
        // whether past searches and query results are included.
        settings = GBApplication.getInstance().getSettings();
        handler=new Handler();
        currentLocation=settings.getCurrentLocationLabel();
        this.setGravity(Gravity.CENTER_VERTICAL);
        // No query has run yet, so the first list holds saved searches only.
        cityNames = buildSuggestions(null);
        updateDropDown(context);
        // With threshold 1 and enoughToFilter always true, the platform treats any text as long
        // enough.
        setThreshold(1);
        setupListeners();
        setHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.hintColor)));
    }
    
    private void setupListeners()
    {
        setupTextWatcher();
        setupKeyListener();
        setupItemSelectedListener();
        setupItemClickListener();        
    }
    
    private void setupTextWatcher()
    {
        this.addTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
                GBApplication app=GBApplication.getInstance();
                // The trimmed text is kept for matchesPrefix, while the query test below uses the
                // untrimmed sequence.
                currentText=s.toString().trim();
                
                // Clearing the field drops the results. A query needs no digits, two or more
                // characters, and a new prefix or the force flag. Example: typing "Sa" then "San"
                // sends one query for "Sa", and "sa" afterwards sends none.
                if(currentText.equals("")){cityNames=null;}
                else if(!Pattern.matches(".*\\p{Digit}.*", s) && s.length() >= 2
                		&&(app.getGlobalVars().forceCityNameQuery || !s.subSequence(0, 2).toString().equalsIgnoreCase(lastPrefix)))
                {                    
                    lastPrefix=s.subSequence(0, 2).toString();
                    // Resetting the flag right away makes a forced query happen only once.
                    app.getGlobalVars().forceCityNameQuery=false;
                    queryCityNames(SaferAutoCompleteTextView.this.getText().toString().substring(0, 2));
                }
                // The rebuild runs on every change, so saved searches are filtered at once; query
                // results redraw again when they arrive.
                refreshSuggestions();
            }

            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, 
                    int after) {}});
    }
        
    private void setupKeyListener()
    {
        this.setOnKeyListener(new OnKeyListener(){

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the key-up of Enter is handled, so one press acts once; every other key
                // returns false and keeps its default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_UP) 
                {
                	if(searchOnEnter){
                		if(!ValidationUtils.isNullOrEmpty(SaferAutoCompleteTextView.this.getText().toString()))
                    	{
                        	// A highlighted row replaces the typed text before the search, unless
                        	// dismissOnSearch is set.
                        	if(pendingLocation!=null && !getDismissOnSearch())
                        	{
                        		SaferAutoCompleteTextView.this.setText(pendingLocation);
                        		pendingLocation = null;
                        	}
                        	submitSearch();
                    	}    
                    	// Enter is consumed even when the field is empty, in which case nothing is
                    	// searched.
                    	return true;
                	}
                	else
                	{
                		// Without search on Enter, focus moves to nextView; with no next view the
                		// event is left unhandled.
                		if(getNextView()!=null){getNextView().requestFocus();return true;}
                		else{return false;}
                	}
                } 

                else
                {
                    return false;
                }
            }
        });
    }
    
    private void setupItemSelectedListener()
    {
        this.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {     

            @Override
            public void onItemSelected(AdapterView<?> av, View v, int pos, long id)
            {
                // Rows without a view_city_text child leave pendingLocation unchanged.
                if(v==null){return;}
                TextView tv = (TextView) v.findViewById(R.id.view_city_text);
                if(tv==null || tv.getText()==null){return;}
                SaferAutoCompleteTextView.this.parseSelection(tv.getText().toString());
                if(city.length()>0)
                {
                    pendingLocation=city+", "+state;
                }
                else
                {                    
                    pendingLocation=state;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {pendingLocation=null;}
        });
    }
        
    private void setupItemClickListener()
    {
        
        this.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int pos, long id)
            {
                if(v==null){return;}
                TextView tv = (TextView) v.findViewById(R.id.view_city_text);
                if(tv==null || tv.getText()==null){return;}
                String selection = tv.getText().toString();
                SaferAutoCompleteTextView.this.parseSelection(selection);
                // The text is rebuilt from the first present form in the order city and state,
                // city, state, zip code; if all are empty the text stays as it was.
                if(city.length()>0 && state.length()>0)
                {
                    SaferAutoCompleteTextView.this.setText(city+", "+state);                    
                }
                else if(city.length()>0 && state.length()<1)
                {
                    SaferAutoCompleteTextView.this.setText(city);
                }
                else if(state.length()>0)
                {
                    SaferAutoCompleteTextView.this.setText(state);
                }
                else if(zipCode.length()>0)
                {
                    SaferAutoCompleteTextView.this.setText(zipCode);
                }
                if(searchOnEnter){launchSearch();}
                // Recording the chosen text after setText keeps updateDropDown from reopening the
                // list for it.
                lastSearchedText=getText().toString();
                dismissDropDown();
                // Focus moves on only to a visible next view; otherwise the cursor goes to the end
                // of the text.
                if(nextView!=null && nextView.isShown()){getNextView().requestFocus();}
                else{SaferAutoCompleteTextView.this.setSelection(getText().length());}
                saveSearch(lastSearchedText);
            }
        });        
    }
    
    private void saveSearch(String text)
    {
        // Stores non-empty text other than the current-location label, and only when a context is
        // held.
        if(context!=null && !ValidationUtils.isNullOrEmpty(text) && !text.equals(currentLocation))
        {    
            GBPreferenceManager prefs = new GBPreferenceManager(context);
            prefs.addSavedSearch(text);
        }    
    }
        
    /**
     * Posting to the handler, which is bound to the thread that built the view, delays the rebuild
     * until the current text or touch callback returns.
     */
    private void refreshSuggestions(){handler.post(new Runnable(){public void run(){updateDropDown(context);}});}
    
    private void updateDropDown(Context ctx)
    {
        List<CityName> suggestions;
        
        // Query results are used only from two characters on, matching the two-character query
        // prefix; shorter text shows saved searches only.
        if(getText().length() > 1)
        {    
            suggestions = buildSuggestions(cityNames);
        }
        else
        {    
            suggestions = buildSuggestions(null);
        }        
                        
        List<CityName> relevantSuggestions = new ArrayList<CityName>();
        boolean isExactPrefixMatch;
        // A current-location entry found past the top is moved to index 0, then kept or removed by
        // currentLocationFirst. Example: found at index 3 with the flag false, it is moved to 0
        // and then removed.
        int currentLocationIndex = this.indexOfCurrentLocation(suggestions);
        
        if(currentLocationIndex!=0 && currentLocationIndex > -1)
        {
            suggestions.remove(currentLocationIndex);
            addCurrentLocation(suggestions);
        }
        
        currentLocationIndex = indexOfCurrentLocation(suggestions);
        
        if(currentLocationFirst)
        {
            if(currentLocationIndex==-1){addCurrentLocation(suggestions);}
        }
        else
        {
            if(currentLocationIndex >=0){suggestions.remove(currentLocationIndex);}
        }
                
        for(CityName cn:suggestions)
        {
            String cnStr = cn.toString();
            // State-only entries (no city, a state) count as exact, so matchesPrefix passes them
            // whenever exactly two characters are typed.
            isExactPrefixMatch = ValidationUtils.isNullOrEmpty(cn.getCity()) && !ValidationUtils.isNullOrEmpty(cn.getState());
            if(currentText!=null)
            {
                if(matchesPrefix(isExactPrefixMatch,cnStr)){relevantSuggestions.add(cn);}
            }    
        }        

        // A fresh adapter is built on every rebuild rather than updating the old one.
        CityNameAdapter adapter = new CityNameAdapter(ctx,R.layout.view_city_name,relevantSuggestions);
        adapter.setNotifyOnChange(true);
        setAdapter(adapter);

        // The list closes when nothing matches, when the text equals lastSearchedText, or when the
        // view is not visible; it opens only while the view has focus, and failures while showing
        // are logged.
        if(relevantSuggestions.size()==0||this.getText().toString().equalsIgnoreCase(lastSearchedText) || this.getVisibility()!=View.VISIBLE)
        {
            this.dismissDropDown();
            setDropDownShowing(false);
        }
        else if (this.hasFocus())
        {
            try
            {    
                setDropDownShowing(true);
                this.showDropDown();
            }
            catch(Exception e){LogUtils.logException(this.getClass().getSimpleName(), e);}
        }
    }    
    
    /**
     * Matches by comparing toString against a fresh current-location entry, so any entry that
     * renders the same counts; returns the first match or -1.
     */
    private int indexOfCurrentLocation(List<CityName> suggestions)
    {
        int currentLocationIndex = -1;
        CityName current;
        
        for(int x=0;x<suggestions.size();x++)
        {
            current=suggestions.get(x);
            if(current!=null && current.toString().equals(this.getCurrentLocationObject().toString()))
            {
                currentLocationIndex=x;
                break;
            }
        }     
        
        return currentLocationIndex;
    }
    
    private void addCurrentLocation(List<CityName> suggestions)
    {
        suggestions.add(0,getCurrentLocationObject());
    }
    
    private CityName getCurrentLocationObject()
    {
        // The label goes in the city slot with empty state and station count, so it renders like a
        // city row.
        CityName cityNameObject = new CityName();
        cityNameObject.setCity(currentLocation);
        cityNameObject.setState("");
        cityNameObject.setStationCount("");
        return cityNameObject;
    }
    
    private boolean matchesPrefix(boolean exactMatch, String compare)
    {    
        // Compares the normalized leading part of the candidate with the normalized typed text.
        // Example: typed "Bos" against "Boston, MA" compares "Bos" with "Bos". A candidate shorter
        // than the typed text never matches.
        if(currentText==null){return false;}
        if(currentText.length()==2 && exactMatch){return true;}        
        if(compare==null || currentText.length() > compare.length()){return false;}
        String subCompare = compare.substring(0,currentText.length());
        subCompare=StringUtils.normalize(subCompare);
        String subText = currentText;
        subText=StringUtils.normalize(subText);
        return (subText.equals(subCompare));
    }
            
    /* Requests the city names that start with the given prefix */
    
    private void queryCityNames(String compare)
    {
        // This view is the query callback, so results come back through onQueryResult.
        CityNameRequest cnr = new CityNameRequest(compare,getAutoCompleteType());
        CityNameQuery cnq = new CityNameQuery(context, this, cnr);
        cnq.execute();
    }
    
    /* Launches a thread to look up one or more stations that are like the query string */
    
    private void launchSearch()
    {
        // The thread reads city, state, zipCode and the text when it runs, so these must be filled
        // by parseInput or parseSelection beforehand.
        new Thread()
        {
            public void run()
            {
            	new Intents(SaferAutoCompleteTextView.this.context)
            		.searchStations(city, state, zipCode, SaferAutoCompleteTextView.this.getText().toString());
            	
            	SaferAutoCompleteTextView.this.getHolder().submitSearch();
            }
            
        }.start();
    }
    
    @Override
    public void dismissDropDown()
    {
    	// Any NullPointerException from the base dismissal is ignored, so callers can dismiss
    	// without checking the popup's state.
    	try
    	{
    		super.dismissDropDown();
    	}
    	catch(NullPointerException npe){}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // On each touch-down, cityNames is rebuilt from the last payload, or empty when there is
        // none, so results return after clearing. showDropDown runs at once, while the rebuild
        // follows through the handler.
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            List<CityName> source = new ArrayList<CityName>();
            if(cityNamePayload!=null && cityNamePayload.getCityNames()!=null)
            {    
                source.addAll(cityNamePayload.getCityNames());
            }
            cityNames = source;
            refreshSuggestions();
            showDropDown();
        }
                
        return super.onTouchEvent(event);
    }    
    
    public boolean submitSearch()
    {
        // Returns true only when the text is non-empty and a search was launched.
        boolean searchStarted = false;
        String searchText = this.getText().toString();
        
        if(!ValidationUtils.isNullOrEmpty(searchText))
        {
            parseInput(searchText);
            launchSearch();
            searchStarted = true;
        }
        
        return searchStarted;
    }    
    
    private void parseInput(String input)
    {
        // Checks are tried in order: zip code, city and state, state. Otherwise the first adapter
        // row is used, and its saved-search text becomes the city when the row has neither city
        // nor state. With no rows, the raw input becomes the city. Any exception is rethrown
        // unchecked.
        try
        {
            if(AddressUtils.isZipCode(input))
            {
                zipCode = input;
                state = "";
                city = "";
            }
            else if(AddressUtils.isCityAndState(input))
            {
                CityName cname = AddressUtils.toCityName(input);
                city=cname.getCity();
                state=cname.getState();
                zipCode = "";
            }
            else if(AddressUtils.isState(input))
            {
                state=input;
                city = "";
                zipCode = "";
            }
            else
            {
                if(this.getAdapter()!=null && !this.getAdapter().isEmpty())
                {
                    CityName suggested = (CityName) getAdapter().getItem(0);
                    city=suggested.getCity();
                    state=suggested.getState();
                    zipCode = "";
                    if(ValidationUtils.isNullOrEmpty(city) && ValidationUtils.isNullOrEmpty(state))
                    {
                        city=suggested.getSavedSearch();
                    }
                }
                else
                {
                    city=input;
                    state="";
                    zipCode = "";
                }
            }
        }
        catch(Exception e){throw new RuntimeException(e);}
    }    
    
    private void parseSelection(String selection)
    {
        // Unlike parseInput, this tests isCity before isCityAndState and falls back to the raw
        // selection instead of the adapter.
        if(AddressUtils.isZipCode(selection))
        {
            zipCode = selection;
            city="";
            state="";
        }
        else if(AddressUtils.isCity(selection))
        {
            city=selection;
            state="";
            zipCode="";
        }
        else if(AddressUtils.isCityAndState(selection))
        {
            CityName cname = AddressUtils.toCityName(selection);
            city=cname.getCity();
            state=cname.getState();
            zipCode = "";
        }
        else if(AddressUtils.isState(selection))
        {
            state=selection;
            city="";
            zipCode="";
        }
        else
        {
            
            city=selection;
            state="";
            zipCode = "";
        }
        
    }    
    
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Gaining focus places the cursor after the last character.
        if(focused){this.setSelection(this.getText().length());}
    }
    
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        // Turning focusability off clears focus when the keyboard is closed with back, and turning
        // it on again lets the field be tapped back into.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_UP)
        {           
        	setFocusable(false);                
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
        }
        
        return super.onKeyPreIme(keyCode, event);
    }

    public int getAutoCompleteType()
    {
        return autoCompleteType;
    }

    public void setAutoCompleteType(int autoCompleteType)
    {
        this.autoCompleteType = autoCompleteType;
    }

    public SearchInterface getHolder()
    {
        return holder;
    }

    public void setHolder(SearchInterface holder)
    {
        this.holder = holder;
    }

    public EditText getNextView()
    {
        return nextView;
    }

    public void setNextView(EditText nextView)
    {
        this.nextView = nextView;
    }

    public boolean getDropDownShowing()
    {
        return dropDownShowing;
    }

    public void setDropDownShowing(boolean dropDownShowing)
    {
        this.dropDownShowing = dropDownShowing;
    }

    public boolean getDismissOnSearch()
    {
        return dismissOnSearch;
    }

    public void setDismissOnSearch(boolean dismissOnSearch)
    {
        this.dismissOnSearch = dismissOnSearch;
    }
    
    @Override
    protected void performFiltering(CharSequence text, int keyCode)
    {
        /* Filtering is disabled; suggestions are built in updateDropDown() */
    }
    
    /**
     * Reports any text as enough, so the platform never holds back the popup for length.
     */
    @Override
    public boolean enoughToFilter(){return true;}

    /* This is the part of the class that implements the QueryCallback interface */
    
    @Override
    public void onQueryResultWithQuery(int type, 
                                       BaseResponse<? extends BasePayload> wrapper, 
                                       BaseQuery<? extends BasePayload, ? extends BaseRequest> queryInstance){}

    @Override
    public void onQueryResult(int type, BaseResponse<? extends BasePayload> wrapper)
    {
        // Only responses of type 22 are handled, and any message is shown as a toast on the UI
        // thread. The payload is always stored, but cityNames changes and the list redraws only
        // when it holds at least one name, so an empty result keeps the earlier list.
        if(type==22)
        {
            CityNameResponse cresp = (CityNameResponse) wrapper;
            if(!ValidationUtils.isNullOrEmpty(cresp.getMessage()))
            {
                ToastFactory.showToastOnUiThread(context,cresp.getMessage(),Toast.LENGTH_LONG);
            }
            if(cresp.getPayload()!=null)
            {
                this.cityNamePayload = cresp.getPayload();
                if(this.cityNamePayload.getCityNames()!=null && this.cityNamePayload.getCityNames().size()>0)
                {
                    this.cityNames = this.cityNamePayload.getCityNames();
                    updateDropDown(context);
                }
            }
        }
        
    }

    @Override
    public void onQueryError(int type, BaseResponse<? extends BasePayload> wrapper) {}
    
    /**
     * Saved searches come first, then the given locations, each gated by its setting. A saved
     * entry whose text equals a location's text is dropped, even when the locations themselves are
     * not added.
     */
    public List<CityName> buildSuggestions(List<CityName> location)
    {
        List<CityName> saved;
        List<CityName> suggestions;
        
        saved = this.savedSearchSuggestions(toStringList(location));
        suggestions = new ArrayList<CityName>();
        if(settings.arePastSearchesEnabled()){suggestions.addAll(saved);}
        if(location!=null && settings.isAutocompleteAllowed()){suggestions.addAll(location);}
        
        return suggestions;
    }
    
    private ArrayList<CityName> savedSearchSuggestions(ArrayList<String> snames)
    {
        GBPreferenceManager prefs = new GBPreferenceManager(this.context);
        ArrayList<String> saved = prefs.getSavedSearches();
        ArrayList<CityName> cityNames = new ArrayList<CityName>();
        ArrayList<String> names = new ArrayList<String>();
        String current;
        
        
        for(int x=0;x<saved.size();x++)
        {
            CityName cn = new CityName();
            cn.setSavedSearch(saved.get(x));
            // A station count of -1 marks the entry as a saved search rather than a query result.
            cn.setStationCount(String.valueOf(-1));
            current = cn.toString();
                        
            // Skips empty entries, entries equal to a given location, and repeats within the saved
            // list.
            if(!ValidationUtils.isNullOrEmpty(current) && !snames.contains(current) && !names.contains(current))
            {
                cityNames.add(cn);                            
                names.add(current);
            }
        }        
                
        return cityNames;
    }
    
    private ArrayList<String> toStringList(List<CityName> cnames)
    {
        ArrayList<String> snames = new ArrayList<String>();
        
        // A null list gives an empty list, so buildSuggestions(null) removes nothing from the
        // saved searches.
        if(cnames!=null)
        {    
            for(int x=0;x<cnames.size();x++)
            {
                CityName cn = cnames.get(x);
                snames.add(cn.toString());
            }
        }
        
        return snames;
    }  
    
    public void setCurrentLocationFirst(boolean insertion)
    {
        // Takes effect at the next rebuild in updateDropDown.
        this.currentLocationFirst = insertion;
    }
    
}
