/*
 * Groups permission name strings in one nested holder class. Most are formed by adding a fixed
 * text after AppConstants.APPLICATION_ID, so they follow whatever id the build uses. A few are
 * fixed literals, or put the id at the end, so they do not follow that prefix rule.
 */
package com.tornetra.animal_elimination;

/**
 * <p>
 * 描述：存放权限相关常量
 * </p>
 */

public final class PermissionConstants {

    public static final class PushPermissions {
        /**
         * Formed as the id plus a suffix, so with the current id this becomes
         * com.hyjl.puz.permission.JPUSH_MESSAGE.
         */
        public static final String JPUSH_MESSAGE_PERMISSION = AppConstants.APPLICATION_ID +".permission.JPUSH_MESSAGE";

        public static final String MIPUSH_RECEIVE_PERMISSION = AppConstants.APPLICATION_ID + ".permission.MIPUSH_RECEIVE";

        public static final String PUSH_PROVIDER_PERMISSION = AppConstants.APPLICATION_ID + ".permission.PUSH_PROVIDER";
        public static final String TT_PANGOLIN_PERMISSION = AppConstants.APPLICATION_ID + ".openadsdk.permission.TT_PANGOLIN";
        
        public static final String PROCESS_PUSH_MSG_PERMISSION = AppConstants.APPLICATION_ID + ".permission.PROCESS_PUSH_MSG";
        public static final String PUSH_WRITE_PROVIDER_PERMISSION = AppConstants.APPLICATION_ID + ".permission.PUSH_WRITE_PROVIDER";
        /**
         * These two are complete literals with no id part, so a change to APPLICATION_ID leaves
         * them as they are.
         */
        public static final String JLHB_PUSH_MESSAGE_PERMISSION = "com.jlhb.puz.push.permission.MESSAGE";
        public static final String JLHB_C2D_MESSAGE_PERMISSION = "com.jlhb.puz.permission.C2D_MESSAGE";
        /**
         * Here the id is appended rather than prepended, so the id ends the name instead of
         * starting it.
         */
        public static final String GETUI_SERVICE_PERMISSION = "getui.permission.GetuiService." + AppConstants.APPLICATION_ID;
        /**
         * Plain fixed name with no id in it at all.
         */
        public static final String DAEMON_PERMISSION = "DAEMON_INTERNAL_BROADCAST_PERMISSIONS";
        public static final String KW_SDK_BROADCAST_PERMISSION = AppConstants.APPLICATION_ID + ".permission.KW_SDK_BROADCAST";
    }
}
