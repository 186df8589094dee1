/*
 * Renders one list that mixes hold and checkout entries, choosing each cell's layout from the
 * item's runtime type. The header logic expects checkouts first and holds after, with the caller
 * setting intHoldsStartIndex to the position of the first hold. getView shows a section header at
 * position 0 and at that index, and the private counters scan the whole list to build the header
 * text. Each cell also stores item ids in its buttons' tags and tints its background by status.
 */
package pritetor.com.shplmobile;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class AccountItemsAdapter extends ArrayAdapter<Object>{
    Context context; 
    int resource; 
    String response;
    public int totalHolds;
    public int totalCheckouts;

    
    /**
     * The same list handed to the superclass, kept so the counters can scan every item, including
     * rows not on screen.
     */
    private List<Object> items;
    /**
     * Position of the first hold. If left at its default of 0, the position-0 header shows the
     * holds label, because that check runs after the checkouts one and overwrites its text.
     */
    public int intHoldsStartIndex;

    private int getTotalHolds()
    {
        int total = 0;
        for(int i=0;i<items.size();i++){
            if(items.get(i) instanceof ObjHoldItem){
                total++;
            }
        }
        return total;
    }
    
    private int getTotalCheckouts()
    {
        int total = 0;
        for(int i=0;i<items.size();i++){
            if(items.get(i) instanceof ObjCheckoutItem){
                total++;
            }
        }
        return total;
    }
    
    /**
     * Counts checkouts flagged overdue; e.g. three checkouts with one overdue give 1, shown as "3
     * Checkouts (1 Overdue)".
     */
    private int getTotalOverdues()
    {
        int total = 0;
        for(int i=0;i<items.size();i++){
            Object item = items.get(i);
            if(item instanceof ObjCheckoutItem){
                ObjCheckoutItem checkout = (ObjCheckoutItem)item;
                if(checkout.isOverdue)
                {
                    total++;
                }
            }
            
        }
        return total;
    }
    
    /**
     * Counts holds flagged ready; e.g. two holds with one ready give "2 Holds (1 Ready)".
     */
    private int getTotalReadyHolds()
    {
        int total = 0;
        for(int i=0;i<items.size();i++){
            Object item = items.get(i);
            if(item instanceof ObjHoldItem){
                ObjHoldItem hold = (ObjHoldItem)item;
                if(hold.isReady)
                {
                    total++;
                }
            }
            
        }
        return total;
    }
    
    public AccountItemsAdapter(Context context, int resource, List<Object> items) {
        super(context, resource, items);
        this.items = items;
        this.resource = resource;
    }
    
    /**
     * Builds a new LinearLayout and inflates a layout into it on every call, so a cell never keeps
     * a color or visibility from another row. Each item must be an ObjHoldItem or an
     * ObjCheckoutItem; any other type gets no layout and falls through to the checkout cast.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        Object item = getItem(position); //get the current item
        LinearLayout cellView;
        
        // first see if this is a CHECKOUT or HOLD OBJECT
        if(convertView == null){
            // create the view for it
            cellView = new LinearLayout(getContext());
            // With attachToRoot true, the inflated layout becomes a child of cellView, so the
            // findViewById calls below search inside it.
            LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            if(item instanceof ObjHoldItem){
                li.inflate(R.layout.cell_hold, cellView, true);
                Log.e("HOLD CELL",Integer.toString(position));
            }
            else if(item instanceof ObjCheckoutItem){
                li.inflate(R.layout.cell_checkout, cellView, true);
                Log.e("CHECKOUT CELL","CELL");
            }
        }else{
         // create the view for it
            cellView = new LinearLayout(getContext());
            LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            if(item instanceof ObjHoldItem){
                li.inflate(R.layout.cell_hold, cellView, true);
                Log.e("HOLD CELL",Integer.toString(position));
            }
            else if(item instanceof ObjCheckoutItem){
                li.inflate(R.layout.cell_checkout, cellView, true);
                Log.e("CHECKOUT CELL","CELL");
            }
        }
        
        // universal connections
        TextView lblTitle = (TextView) cellView.findViewById(R.id.lblTitle);
        TextView lblStatus = (TextView) cellView.findViewById(R.id.lblStatus);
        
        TextView lblSectionLabel = (TextView) cellView.findViewById(R.id.lblSectionLabel);
        LinearLayout layoutHeader = (LinearLayout) cellView.findViewById(R.id.layoutHeader);
        LinearLayout mainLayout = (LinearLayout) cellView.findViewById(R.id.mainLayout);
        
        // Check for show/hide header
        if(position == 0 || position == intHoldsStartIndex)
        {
            layoutHeader.setVisibility(View.VISIBLE);
            
            if(position == 0){
                lblSectionLabel.setText(Integer.toString(getTotalCheckouts()) + " Checkouts" + " (" + Integer.toString(getTotalOverdues()) + " Overdue)");
            }
            
            if(position == intHoldsStartIndex)
            {
                lblSectionLabel.setText(Integer.toString(getTotalHolds()) + " Holds (" + Integer.toString(getTotalReadyHolds()) + " Ready)");
            }
        }else{
            layoutHeader.setVisibility(View.GONE);
        }
        
        // Class specific views
        if(item instanceof ObjHoldItem)
        {
            ObjHoldItem holdItem = (ObjHoldItem)item;
            
            // get the buttons
            final Button btnCancel = (Button) cellView.findViewById(R.id.btnCancel);
            final Button btnFreeze = (Button) cellView.findViewById(R.id.btnFreeze);
            
            // assign the id's to the button tags
            btnCancel.setTag(holdItem.itemID);
            btnFreeze.setTag(holdItem.itemFreezeId);
            
            // assign the data to the views
            lblTitle.setText(holdItem.itemTitle);
            lblStatus.setText(holdItem.itemStatus);
            
            // Set the highlighted color if is available
            if(holdItem.isReady)
            {
                mainLayout.setBackgroundColor(Color.parseColor("#c6ffa1"));
                btnCancel.setVisibility(View.INVISIBLE);
                btnFreeze.setVisibility(View.INVISIBLE);
            }
            
            // set text if frozen or free to freeze
            if(holdItem.isFrozen)
            {
                mainLayout.setBackgroundColor(Color.parseColor("#cfdeff")); // set to blue
                btnFreeze.setText("UNFREEZE");
            }else{
                btnFreeze.setText("FREEZE");
            }
        }
        else // Must be Checkout Object
        {
            ObjCheckoutItem checkoutItem = (ObjCheckoutItem)item;
            // get the buttons
            Button btnRenew = (Button) cellView.findViewById(R.id.btnRenew);
            
            // assign the id's to the button tags
            btnRenew.setTag(checkoutItem.itemID);
       
            // assign the data to the views
            lblTitle.setText(checkoutItem.itemTitle);
            lblStatus.setText(checkoutItem.itemStatus);
            
            // A checkout that isn't overdue keeps the layout's own background, because the cell
            // was just inflated.
            if(checkoutItem.isOverdue)
            {
                mainLayout.setBackgroundColor(Color.parseColor("#FFB2B2"));
            }
        }
            
        return cellView;
    }
}
