/*
 * Collects string resource ids under the names the code reads them by, each copied from the
 * generated R.string field. One resource, app_name, is reachable under two constant names.
 */
package resources;

import com.zalrovik.quotescreator.R;

/** String resources by the names the code uses; appName and app_name are one string. */
public final class StringIds {
    public static final int app_name = R.string.app_name;
    public static final int appName = R.string.app_name;
    public static final int admob_app_open_id = R.string.admob_app_open_id;
    public static final int cancel = R.string.cancel;
    public static final int defaultText = R.string.defaultText;
    public static final int favoriteAdded = R.string.favoriteAdded;
    public static final int favoriteRemoved = R.string.favoriteRemoved;
    public static final int link_url = R.string.link_url;
    public static final int open_settings = R.string.open_settings;
    public static final int permission_message = R.string.permission_message;
}
