/*
 * Checks that CatalogAdapter rows show each item's title and load its cover from a URL, falling
 * back to the defaultcover drawable. Covers are written as temporary PNG files, so the cover URLs
 * are local file URIs.
 */
package pritetor.com.shplmobile;

import static org.junit.Assert.assertEquals;
import static pritetor.com.shplmobile.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Catalog rows with covers fetched by the image view. */
@RunWith(RobolectricTestRunner.class)
public class CatalogAdapterTest {

    /**
     * Builds an ObjItem. material is fixed to Book because only the title and cover matter here.
     */
    static ObjItem item(String title, String cover) {
        ObjItem item = new ObjItem();
        item.title = title;
        item.material = "Book";
        item.coverImage = cover;
        return item;
    }

    /**
     * Writes a blank PNG of the given width and a fixed height of 60, then returns its file: URI.
     * deleteOnExit removes the file when the JVM ends.
     */
    static String cover(int width) throws Exception {
        File file = File.createTempFile("cover", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(width, 60, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.toURI().toString();
    }

    @Test
    public void rowsShowFetchedCoversOrTheDefaultCover() throws Exception {
        List<ObjItem> items = new ArrayList<>();
        items.add(item("Walden", cover(40)));
        // The test expects this 3-pixel-wide cover to end as the default cover, like the missing
        // file, while the 40-pixel cover is shown as loaded.
        items.add(item("Emma", cover(3)));
        items.add(item("Dracula", "file:/no/such/cover.png"));
        CatalogAdapter adapter = new CatalogAdapter(RuntimeEnvironment.getApplication(), R.layout.cell_catalog, items);
        LinearLayout parent = new LinearLayout(RuntimeEnvironment.getApplication());
        ImageView[] covers = new ImageView[3];
        for (int i = 0; i < 3; i++) {
            LinearLayout row = (LinearLayout) adapter.getView(i, null, parent);
            assertEquals(items.get(i).title, ((TextView) row.findViewById(R.id.lblTitle)).getText().toString());
            covers[i] = row.findViewById(R.id.coverImage);
        }
        // Covers load asynchronously, so this pumps the main looper until the first view holds the
        // decoded 40-pixel bitmap and the second holds the default drawable. The third view's
        // default cover is asserted once these two have settled.
        waitFor(() -> ((BitmapDrawable) covers[0].getDrawable()).getBitmap().getWidth() == 40
                && shadowOf(covers[1].getDrawable()).getCreatedFromResId() == R.drawable.defaultcover);
        assertEquals(R.drawable.defaultcover, shadowOf(covers[2].getDrawable()).getCreatedFromResId());
    }
}
