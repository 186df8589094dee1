package pritetor.com.shplmobile;

/**
 * What a checkout and a hold of the patron's record have in common.
 */
public class ObjAccountItem {
    public String itemID;
    public String itemTitle;
    public String itemStatus;
}
