package contacts;

/**
 * Clés des extras qui passent un contact d'un écran à l'autre.
 */
public class ContactsGlobal {
    /**
     * Holds the contact id as a string, as ContactsListActivity puts it.
     */
    public static final String USER_ID = "USER_ID";
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_PHONE = "USER_PHONE";
    public static final String USER_MAIL = "USER_MAIL";
    public static final String USER_SKYPE = "USER_SKYPE";
}
