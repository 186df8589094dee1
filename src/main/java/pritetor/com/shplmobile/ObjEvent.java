package pritetor.com.shplmobile;

/**
 * One event of the events web service. EventsActivity hands it to EventDetails as Gson JSON.
 */
public class ObjEvent {
    public String eventName;
    public String eventDescription;
    public String eventDate;
    public String eventLink;
    public String eventLibrary;
    /** 0 when the event takes no registration. */
    public int eventSignup;
    public String eventType;
}
