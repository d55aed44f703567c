// Stand-in for the JPush client's JPushInterface (cn.jpush.android.api). Plain stand-in: the
// broadcast actions and extra names the app's receiver reads (the actions are the ones the
// manifest's receiver filter lists), and an alias/tags call that reports its result to the
// callback; no push service is contacted.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    /** String. */
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    /** String: the custom message's payload (JSON). */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** String: extra fields (JSON). */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** String: the message id (a number). */
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    /** int. */
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    /** boolean. */
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    /** Reports success (0) with the alias and tags as set (an empty set for null tags). */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        // The callback runs on the caller's thread before this returns, always with 0. The JPush
        // SDK sets alias and tags asynchronously and calls back later, possibly with an error
        // code.
        if (callback != null) {
            callback.gotResult(0, alias, tags == null ? Collections.<String>emptySet() : new LinkedHashSet<>(tags));
        }
    }
}
