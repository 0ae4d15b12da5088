/*
 * Holds default values keyed by remote config parameter name; the L suffixes make every value a
 * Long.
 */
package pw.jalderix.android.points_o_rama.global;

import java.util.HashMap;
import java.util.Map;

public final class RemoteConfigDefaults {

    public static final Map<String, Object> DEFAULTS =
            new HashMap<String, Object>() {{
                put("UPDATES_TO_START_ADS", 50L);
                put("ADS_SHOW_CHANCE", 20L);
                put("ALLOW_DELETE_UPTO_SECONDS", 3600L);
            }};


}
