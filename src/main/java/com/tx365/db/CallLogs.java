/*
 * Holds the names shared by the call-log storage: a content authority, a URI built from it, MIME
 * types, and the column names that DataBaseProvider uses to create, fill and sort the CallLogs
 * table.
 */
package com.tx365.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class CallLogs {
	 private CallLogs() {
	    }

	    public static final String AUTHORITY = "com.tx365_contentprovider.calllogcontentprovider";

    public static final class CallLogColumns implements BaseColumns {
        private CallLogColumns() {
        }

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/CallLogs");

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.CallLogs";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.google.CallLogs";

        /**
         * Newest first, which relies on CallTime text sorting in time order.
         */
        public static final String DEFAULT_SORT_ORDER = "CallTime DESC";

        public static final String CALLERTEL = "CallerTel";
        
        public static final String CALLEDTEL = "CalledTel";
        
        public static final String CALLTIME = "CallTime";

    }

}
