/*
 * Fills catalog result rows with each item's title, material and cover image. A recycled row is
 * reused and only rebound; a new row gets resource inflated into a LinearLayout.
 * FetchableImageView loads the cover, and a listener swaps in the default cover when the fetch
 * fails or returns an image that is too narrow.
 */
package pritetor.com.shplmobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;

import java.util.List;

public class CatalogAdapter extends ArrayAdapter<ObjItem>{
    Context context; 
    int resource; 
    String response;
    
    public CatalogAdapter(Context context, int resource, List<ObjItem> items) {
        super(context, resource, items);
        this.resource = resource;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        LinearLayout catalogView;
        ObjItem item = getItem(position); //get the current item
        
        if(convertView == null){
            // create a new view of my layout and inflate it in the row
            catalogView = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater li = (LayoutInflater)getContext().getSystemService(inflater);
            li.inflate(resource, catalogView, true);
        }else{
            // Expects recycled views to come from this adapter, so each is a LinearLayout holding
            // the inflated layout.
            catalogView = (LinearLayout)convertView;
        }
        
        TextView lblTitle = (TextView) catalogView.findViewById(R.id.lblTitle);
        TextView lblMaterial = (TextView) catalogView.findViewById(R.id.lblMaterial);
        
        lblTitle.setText(item.title);
        lblMaterial.setText(item.material);
        
        // A local, so that each row's listener changes that row's own image.
        final FetchableImageView image = (FetchableImageView)catalogView.findViewById(R.id.coverImage);
        image.setListener(new FetchableImageView.FetchableImageViewListener() {
            @Override
            public void onImageFetched(Bitmap bitmap, String url) {
                
                // If the image fetched is too small, redo with default image
                float width = bitmap.getWidth();
                
                // A bitmap narrower than 5 pixels counts as unusable; e.g. a 1-pixel image gives
                // width 1, so the default cover replaces it.
                if(width < 5)
                {
                    image.setImageResource(R.drawable.defaultcover);
                }
            }
        
            @Override
            public void onImageFailure(String url) {
                image.setImageResource(R.drawable.defaultcover);
            }
        });
        // Spaces are removed from the cover URL before fetching, e.g. "a b.jpg" becomes "ab.jpg".
        image.setImage(item.coverImage.replace(" ", ""), R.drawable.defaultcover);

        return catalogView;
    }
}
