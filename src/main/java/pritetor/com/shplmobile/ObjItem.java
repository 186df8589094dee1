package pritetor.com.shplmobile;

/**
 * One catalog title as CatalogAdapter shows it.
 */
public class ObjItem {
    public String title;
    public String material;
    /** URL of the cover image. */
    public String coverImage;
}
