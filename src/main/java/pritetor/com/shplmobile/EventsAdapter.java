/*
 * Turns each ObjEvent into a row showing its name and date, with a colour strip chosen from the
 * event type, for the events list in EventsActivity.
 */
package pritetor.com.shplmobile;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class EventsAdapter extends ArrayAdapter<ObjEvent> {

	    /**
	     * Layout id stored by the constructor and inflated for each new row.
	     */
	    int resource;      
	    String response;    
	    Context context;               
	    
	    public EventsAdapter(Context context, int resourceId, List<ObjEvent> items){
	        super(context, resourceId, items);
	        this.resource=resourceId;
	    }       
	    public View getView(int position, View convertView, ViewGroup parent) {

	        LinearLayout eventView;
	        // Get the data item for this position
	        ObjEvent item = getItem(position);    
	        
	        // Check if an existing view is being reused, otherwise inflate the view
	        
	        if (convertView == null) {  // if it's not recycled, initialize some attributes             
	            // New rows are a bare LinearLayout with the row layout inflated inside it,
	            // attachToRoot true; recycled views are cast back to LinearLayout, which holds
	            // because every view this adapter returns is such a wrapper.
	            eventView = new LinearLayout(getContext());
	            String inflater = Context.LAYOUT_INFLATER_SERVICE;
	            LayoutInflater vi;
	            vi = (LayoutInflater)getContext().getSystemService(inflater);
	            vi.inflate(resource, eventView, true);

	      } else {
	          eventView = (LinearLayout) convertView;
	      }
	 
	        // Lookups run on every call, for new and recycled rows alike, since no holder is
	        // cached.
	        TextView txtTitle = (TextView) eventView.findViewById(R.id.eventTitle);
	        TextView txtDT = (TextView) eventView.findViewById(R.id.eventDateTime);
	        LinearLayout layoutEvent = (LinearLayout) eventView.findViewById(R.id.layoutColor);

	        txtTitle.setText(item.eventName);
	    	txtDT.setText(item.eventDate); 

	    	// events without a type fall through to the default color
	    	if ("Adults".equalsIgnoreCase(item.eventType)){
	    		// Types match case-insensitively, so Adults, ADULTS and adults share this colour;
	    		// calling equalsIgnoreCase on the literal keeps a null type from throwing.
	    		layoutEvent.setBackgroundColor(Color.parseColor("#602126"));
	    	} else if ("Children".equalsIgnoreCase(item.eventType)){
	    		layoutEvent.setBackgroundColor(Color.parseColor("#0000ff"));
	    	} else if ("Teens".equalsIgnoreCase(item.eventType)){
	    		layoutEvent.setBackgroundColor(Color.parseColor("#00ff00"));
	    	} else if ("Early Childhood".equalsIgnoreCase(item.eventType)){
	    		layoutEvent.setBackgroundColor(Color.parseColor("#ff0000"));
	    	} else {
	    		layoutEvent.setBackgroundColor(Color.parseColor("#000000"));
	    	}
	    	
	    	
	    	        
	    return eventView;
	}
}
