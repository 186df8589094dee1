/*
 * Stand-in for the Shutterbug image library's FetchableImageView, which no package registry
 * serves. It is an ImageView that shows the placeholder it is given, fetches the image URL in the
 * background, decodes and shows it, then tells its listener. Only the members the app calls.
 */
package com.applidium.shutterbug;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class FetchableImageView extends ImageView {

    public interface FetchableImageViewListener {
        void onImageFetched(Bitmap bitmap, String url);

        void onImageFailure(String url);
    }

    private FetchableImageViewListener listener;

    public FetchableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(FetchableImageViewListener listener) {
        this.listener = listener;
    }

    /** Shows the placeholder now and the image once fetched; a failure leaves the placeholder. */
    public void setImage(final String url, int placeholderDrawableId) {
        setImageResource(placeholderDrawableId);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try (InputStream in = new URL(url).openStream()) {
                    return BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap == null) {
                    listener.onImageFailure(url);
                } else {
                    setImageBitmap(bitmap);
                    listener.onImageFetched(bitmap, url);
                }
            }
        }.execute();
    }
}
