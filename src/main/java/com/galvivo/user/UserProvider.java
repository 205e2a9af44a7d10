/*
 * Singleton holding the current user. The first read() loads the user lazily from preferences and
 * caches it. save and clearUser change memory and preferences together under the instance lock.
 * Most server calls go through request(), which may store the reply's user and post a UserEvent
 * before handing the reply to the caller's listener. logout takes its own path and drops the user
 * only after the server call ends.
 */
package com.galvivo.user;

import android.text.TextUtils;

import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.CommApiService;
import com.galvivo.plugin.provider.IUserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import io.reactivex.Flowable;

/**
 * The signed-in user: kept in memory and in preferences (token included), refreshed through the
 * /api/v2/user/* calls. Signed in means a stored user with a token.
 */
public class UserProvider implements IUserProvider {
    /**
     * Preference key of the serialized UserModel, used through PreferencesUtils.
     */
    private static final String KEY_USER = "UserModel";
    /**
     * Key of the device key, kept through DefaultSPTools rather than PreferencesUtils.
     */
    private static final String KEY_UNICODE = "user_unicode";

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile UserProvider instance;

    /**
     * Cached user. It is null both before loading and when nobody is stored, so loaded tells the
     * two cases apart.
     */
    private UserModel user;
    /**
     * Once true, read() serves the cached user without touching preferences again.
     */
    private boolean loaded;

    public static UserProvider getInstance() {
        if (instance == null) {
            synchronized (UserProvider.class) {
                if (instance == null) {
                    instance = new UserProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the stored user into memory.
     */
    public synchronized void loadUser() {
        // Calling loadUser again reloads from preferences and replaces whatever is cached.
        user = PreferencesUtils.readObject(GlobalApp.getContext(), KEY_USER, UserModel.class, null);
        loaded = true;
    }

    /**
     * The stored user, or null when there is none.
     */
    public synchronized UserModel read() {
        // Lazy first load. The method is synchronized, so two threads cannot both load.
        if (!loaded) {
            loadUser();
        }
        return user;
    }

    public synchronized void save(UserModel model) {
        // Memory and preferences change together, so read() agrees with what is stored.
        user = model;
        loaded = true;
        PreferencesUtils.saveObject(GlobalApp.getContext(), KEY_USER, model, null);
    }

    @Override
    public boolean isLogin() {
        UserModel model = read();
        // A stored user whose token is null or empty counts as signed out.
        return model != null && !TextUtils.isEmpty(model.getToken());
    }

    public UserModel.UserBean getUser() {
        UserModel model = read();
        // Null when no user is stored; the UserBean inside may also be null.
        return model == null ? null : model.getUser();
    }

    public String getToken() {
        UserModel model = read();
        return model == null ? null : model.getToken();
    }

    /**
     * This install's device key, created and stored on first use.
     */
    public synchronized String getUnicodeOrCreate() {
        // A missing or empty stored value makes the method create a new key.
        String unicode = DefaultSPTools.getInstance().getString(KEY_UNICODE, "");
        if (TextUtils.isEmpty(unicode)) {
            // A random UUID with its dashes stripped, giving 32 hex characters. The method is
            // synchronized, so two concurrent first calls cannot store different keys.
            unicode = UUID.randomUUID().toString().replace("-", "");
            DefaultSPTools.getInstance().putString(KEY_UNICODE, unicode);
        }
        return unicode;
    }

    /**
     * Registers the device key; the reply carries no token, so nothing is stored.
     */
    public void requestRegisterByUncode(String unicode, OnHttpListener<BaseResult<UserModel>> listener) {
        // store false and eventType 0, so the reply passes straight to the listener and nothing
        // changes locally.
        request(CommApiService.getDataApi().registerByUnicode(unicode), false, 0, listener);
    }

    /**
     * Signs in with the device key, stores the user with its token and posts UserEvent(1).
     */
    public void requestLoginByUncode(String unicode, boolean force, OnHttpListener<BaseResult<UserModel>> listener) {
        // force goes to the server as given. The stored user is replaced only by a code 200 reply
        // that carries data.
        request(CommApiService.getDataApi().loginByUnicode(unicode, force), true, 1, listener);
    }

    public void requestBindPassword(String email, String password, String nickname,
                                    OnHttpListener<BaseResult<UserModel>> listener) {
        // The fields are sent as a map body. A successful reply replaces the stored user and keeps
        // the current token if the reply has none, but no event is posted.
        Map<String, String> body = new HashMap<>();
        body.put("email", email);
        body.put("password", password);
        body.put("nickname", nickname);
        request(CommApiService.getDataApi().bindPassword(NetHelper.toRequestBody(body)), true, 0, listener);
    }

    /**
     * Sends the changed fields (nickname and/or avatar) and stores the returned user.
     */
    public void editUser(Map<String, String> fields, OnHttpListener<BaseResult<UserModel>> listener) {
        // fields is sent as given; eventType 0 means no event is posted.
        request(CommApiService.getDataApi().editUser(NetHelper.toRequestBody(fields)), true, 0, listener);
    }

    /**
     * Fetches the user from the server, stores it and posts UserEvent(4).
     */
    public void updateUserInfo(OnHttpListener<BaseResult<UserModel>> listener) {
        request(CommApiService.getDataApi().userInfo(), true, 4, listener);
    }

    /**
     * Signs out on the server, then drops the stored user and posts UserEvent(3). The local user is
     * kept until the call ends so the request still carries the token.
     */
    @SuppressWarnings("unchecked")
    public void logout() {
        // Not routed through request(), because the reply type differs and the user is cleared on
        // both success and failure.
        CommApiService.getDataApi().logout()
                .compose(RxTransformer.ioToMainFlowable)
                .subscribe(new OnHttpListener<BaseResult<String>>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        clearUser();
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        // Local sign-out still happens when the server call fails.
                        clearUser();
                        return true;
                    }
                });
    }

    private void clearUser() {
        // Only the state change is locked. The event is posted after the lock is released, so
        // subscriber code never runs while this instance is locked.
        synchronized (this) {
            user = null;
            // loaded stays true, so read() returns null instead of reloading the entry that was
            // just removed.
            loaded = true;
            PreferencesUtils.remove(GlobalApp.getContext(), KEY_USER);
        }
        EventBus.getDefault().post(new UserEvent(3));
    }

    /**
     * Runs a user call on the io thread and answers on the main thread. With store set, a code 200
     * reply's user is stored (keeping the current token when the reply has none) and, when
     * eventType is not 0, UserEvent(eventType) is posted. The listener then gets the reply,
     * whatever its code.
     */
    @SuppressWarnings("unchecked")
    private void request(Flowable<BaseResult<UserModel>> call, final boolean store, final int eventType,
                         final OnHttpListener<BaseResult<UserModel>> listener) {
        // Storing the user, posting the event and calling the listener all happen on the answering
        // thread, in that order.
        call.compose(RxTransformer.ioToMainFlowable)
                .subscribe(new OnHttpListener<BaseResult<UserModel>>() {
                    @Override
                    public void onSuccess(BaseResult<UserModel> result) throws Throwable {
                        // Replies with another code, or with no data, are passed on but never
                        // stored. For example, a code 500 reply leaves the current user untouched.
                        if (store && result != null && result.getCode() == 200 && result.getData() != null) {
                            UserModel model = result.getData();
                            // Replies other than the login one have no token. Copying the current
                            // token keeps isLogin() true after save.
                            if (TextUtils.isEmpty(model.getToken())) {
                                model.setToken(getToken());
                            }
                            save(model);
                            if (eventType != 0) {
                                EventBus.getDefault().post(new UserEvent(eventType));
                            }
                        }
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        if (listener != null) {
                            // The caller's listener decides the failure result; without a
                            // listener, the base OnHttpListener behaviour applies.
                            return listener.onFailure(e);
                        }
                        return super.onFailure(e);
                    }
                });
    }
}
