/*
 * Fetches the logged-in user's invite code from the server and stores it locally under
 * SPConst.inviteCode. When no user is logged in nothing is requested. Otherwise the request result
 * is unwrapped, and on success the code is written to the default store.
 */
package com.galvivo.utils;

import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.CommApiService;
import com.galvivo.user.UserProvider;

public class ToolsFormatUtils {

    /**
     * 从服务器同步用户的邀请码
     */
    public static void syncInviteCode() {
        if (!UserProvider.getInstance().isLogin()) {
            return;
        }
        // The user id is sent as its decimal string form.
        CommApiService.getDataApi().getInviteCode(String.valueOf(UserProvider.getInstance().read().getUser().getUserId()))
                .compose(RxTransformer.unwrapBaseResult())
                .subscribe(new OnHttpStateListener<String>() {
                    @Override
                    public boolean onFailure(Throwable e) {
                        // Nothing is written on failure, so any previously stored invite code
                        // stays in place.
                        return true;
                    }

                    @Override
                    public void onSuccess(String code) throws Throwable {
                        DefaultSPTools.getInstance().putString(SPConst.inviteCode, code);
                    }
                });
    }

}
