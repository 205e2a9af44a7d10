/*
 * Checks the guest account the app makes for itself once it is pointed at the test server. The
 * signed-in user survives a reload from storage and is the same account that a direct login with
 * the device key returns. The second test plants an expired token while a screen is open. It
 * expects the failing request's 401 to make the app sign in again as the same user, on both the
 * splash and the tab screen.
 */
package com.galvivo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galvivo.ActivitySplash;
import com.galvivo.ActivityTab;
import com.galvivo.framework.CommonApplication;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.CommApiService;
import com.galvivo.testing.TestServer;
import com.galvivo.user.net.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
public class GuestSignInTest {

    @Test
    public void guestIsRegisteredSignedInAndStoredUnderTheDeviceKey() {
        TestServer.pointAppAtServer();
        UserProvider users = UserProvider.getInstance();
        assertTrue(users.isLogin());
        int userId = users.getUser().getUserId();
        String token = users.getToken();

        // Read back from storage, as a new process would.
        users.loadUser();
        assertEquals(userId, users.read().getUser().getUserId());
        assertEquals(token, users.getToken());

        // The account signed in is the one the device key names.
        String key = ((CommonApplication) RuntimeEnvironment.getApplication()).getUserUnicodeKey();
        // A second login with the same key gives the same user id, so the key names one account.
        BaseResult<UserModel> again = login(key);
        assertEquals(userId, again.getData().getUser().getUserId());
    }

    @Test
    public void onHttp401TheOpenScreenSignsInAgainAsTheSameUser() {
        TestServer.pointAppAtServer();
        signsInAgainOn401(ActivitySplash.class);
        signsInAgainOn401(ActivityTab.class);
    }

    private static void signsInAgainOn401(Class<? extends Activity> screen) {
        // The screen stays open while the token goes stale, and the finally block tears it down so
        // the next screen starts alone.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        try {
            UserProvider users = UserProvider.getInstance();
            int userId = users.getUser().getUserId();
            // The stored model is changed and saved so the request below runs with the expired
            // token.
            UserModel stale = users.read();
            stale.setToken("expired");
            users.save(stale);

            Object[] failure = new Object[1];
            users.updateUserInfo(new OnHttpListener<BaseResult<UserModel>>() {
                @Override
                public void onSuccess(BaseResult<UserModel> result) {
                }

                @Override
                public boolean onFailure(Throwable e) {
                    failure[0] = e;
                    return true;
                }
            });
            // Both parts are needed: the failure may be reported before the new sign-in has
            // replaced the planted token.
            TestServer.waitFor(() -> failure[0] != null && !"expired".equals(users.getToken()));
            assertEquals(401, ((HttpException) failure[0]).code());
            // The token is replaced, not cleared.
            assertNotEquals(null, users.getToken());
            assertEquals(userId, users.getUser().getUserId());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private static BaseResult<UserModel> login(String key) {
        // A holder the callback writes; the cast back from Object is why the method suppresses
        // unchecked warnings.
        Object[] out = new Object[1];
        CommApiService.getDataApi().loginByUnicode(key, false).compose(RxTransformer.ioToMainFlowable)
                .subscribe(new OnHttpListener<BaseResult<UserModel>>() {
                    @Override
                    public void onSuccess(BaseResult<UserModel> result) {
                        out[0] = result;
                    }
                });
        TestServer.waitFor(() -> out[0] != null);
        return (BaseResult<UserModel>) out[0];
    }
}
