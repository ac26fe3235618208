/*
 * Display names for message kinds, indexed by kind code from 0 to 15.
 */
package unnamed;

public final class MessageTypes {
   public static final String[] MESSAGE_TYPE_NAMES = new String[]{"NONE", "LOGIN_REQ", "LOGIN_RES", "PING", "ACK", "TEXT", "DELIVERY_STATUS", "CALL", "REFRESH_CALLS_REQ", "REFRESH_CALLS_RES", "DIAL_EVENT", "CELLID", "CONTACT", "REGISTER_REQUEST", "REGISTER_REPLY", "ADVERT_STATUS"};
}
