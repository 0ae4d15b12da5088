/*
 * Assembles an https URI from string resources and the package name, with no network use. The
 * authority is the configured domain plus ".page.link" and the path is "/". The "link" query
 * parameter is the site resource joined by "/" to the given path, and "apn" carries the package
 * name. Instances come only from create.
 */
package lib.shared.android.app.links;

import android.app.Activity;
import android.net.Uri;

import pw.jalderix.android.points_o_rama.R;

/**
 * Builds the long form of a page.link dynamic link that opens a page of the app; no network.
 */
public class ShareLinkBuilder {

    private final Activity activity;
    private final String path;

    private ShareLinkBuilder(Activity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    public static ShareLinkBuilder create(Activity activity, String path) {
        return new ShareLinkBuilder(activity, path);
    }

    public Uri buildUri() {
        return new Uri.Builder()
                .scheme("https")
                .authority(activity.getString(R.string.dynamic_link_domain) + ".page.link")
                .path("/")
                .appendQueryParameter("link", activity.getString(R.string.dynamic_link_site) + "/" + path)
                .appendQueryParameter("apn", activity.getPackageName())
                .build();
    }
}
