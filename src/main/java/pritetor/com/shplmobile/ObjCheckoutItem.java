/*
 * A checkout: the shared item fields plus an overdue flag.
 */
package pritetor.com.shplmobile;

public class ObjCheckoutItem extends ObjAccountItem {
    public boolean isOverdue;
}
