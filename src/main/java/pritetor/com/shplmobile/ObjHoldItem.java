package pritetor.com.shplmobile;

public class ObjHoldItem extends ObjAccountItem {
    /** Sent as the item id of freeze and unfreeze; cancel sends itemID. */
    public String itemFreezeId;
    public boolean isCancellable;
    public boolean isFrozen;
    public boolean isFreezable;
    public boolean isReady;
}
