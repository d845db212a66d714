/*
 * Static entry points that each build a route request for one fixed path with the given context:
 * phone login also hands over Intent.FLAG_ACTIVITY_NEW_TASK, course detail passes the group id,
 * page and seat under extra_ keys, and the address manager path goes straight to Router.
 */
package com.lorlanex.android.service;

import android.content.Context;
import android.content.Intent;

import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.common.DefaultUriRequest;

public class AppRouter {

    public static void openPhoneLogin(final Context context) {
        new DefaultUriRequest(context, "/phoneLogin")
                .b(Intent.FLAG_ACTIVITY_NEW_TASK)
                .h();
    }

    public static void openGoodsCourseDetail(final Context context, int bizGroupId, String belongPage, String belongSeat) {
        new DefaultUriRequest(context, "/goodsCourseDetailAct")
                .a("extra_group_id", bizGroupId)
                .a("extra_belong_page", belongPage)
                .a("extra_belong_seat", belongSeat)
                .h();
    }

    public static void openAddressManager(Context context) {
        Router.a(context, "/addressMan");
    }

}
