/*
 * Keeps server danmu in danmuCache, bucketed by whole second of playback, and hands each bucket to
 * the view when the playback position reaches that second. updatePosition records the position,
 * calls request once it passes requestEnd, then drains the current bucket. request clears the
 * cache and fetches the window from position to position plus config.requestDuration, unless the
 * movie key or id is missing or the switch is off. sendDanmu posts to the server and adds a local
 * copy on code 200; sendInstant adds a local copy without posting.
 */
package com.galvivo.danmu.presenter;

import android.graphics.Color;
import android.text.TextUtils;

import com.galvivo.danmu.contract.IDanmuPresenter;
import com.galvivo.danmu.contract.IDanmuView;
import com.galvivo.danmu.model.DanmuExtInfo;
import com.galvivo.danmu.model.DanmuItemModel;
import com.galvivo.danmu.model.DanmuResp;
import com.galvivo.danmu.net.DanmuApiService;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.RxTransformer;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.widgets.CommonToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DanmuPresenter implements IDanmuPresenter {
    private final IDanmuView view;
    private final DanmuConfig config;

    /**
     * End in milliseconds of the last requested window; starting at 0 makes the first
     * updatePosition fetch.
     */
    private long requestEnd;

    /**
     * Pixels per dp, multiplied into config.textSize.
     */
    private int scale = 1;

    /**
     * Keys are position / 1000, so an item at 65 400 ms sits under key 65.
     */
    public Map<Long, List<DanmuItemModel>> danmuCache = new HashMap<>();

    private long currentTime = 0;

    private boolean switchOn = true;

    /**
     * Local texts are cut to this length, and it sets the speed scale in computeSpeed.
     */
    private int maxLength = 20;

    public DanmuPresenter(IDanmuView danmuView) {
        view = danmuView;
        scale = CommonUtils.dpToPx(GlobalApp.getContext(), 1);
        config = ComponentManager.getInstance()
                .getProvider(IDanmuManagerProvider.class)
                .getConfig();
    }

    private void addDanmuResp(DanmuResp danmuResp) {
        long key = danmuResp.getTime() / 1000;
        DanmuExtInfo info = DanmuExtInfo.fromJson(danmuResp.getAttrs());
        List<DanmuItemModel> items = danmuCache.get(key);
        if (items == null) {
            items = new ArrayList<>();
        }
        // A response whose id is already in that second's list is skipped.
        if (!containsDanmu(items, danmuResp)) {
            DanmuItemModel model = new DanmuItemModel();
            model.danmuId = danmuResp.getId();
            model.mode = info.level;
            model.text = danmuResp.getContent();
            model.positionX = 0;
            model.computeSpeed(model.text.length(), maxLength, config.speed);
            model.textColor = -1315861;
            model.strokeColor = -13092808;
            model.textSize = config.textSize * scale;
            // Server items take enabled from config; local items keep the default true.
            model.enabled = config.enabled;
            items.add(model);
            danmuCache.put(key, items);
        }
    }

    private boolean containsDanmu(List<DanmuItemModel> danmuResps, DanmuResp resp) {
        for (int i = 0; i < danmuResps.size(); i++) {
            if (danmuResps.get(i).danmuId == resp.getId()) {
                return true;
            }
        }
        return false;
    }

    private void addLocalDanmu(String content, int mode, int color) {
        // A 25-character text becomes its first 20 characters plus an ellipsis, 21 in all, which
        // computeSpeed clamps back to 20 for the slowest factor.
        if (content.length() > maxLength) {
            content = content.substring(0, maxLength) + "\u2026";
        }
        // Once playback has started, local danmu are shown two seconds ahead
        long key = currentTime / 1000 + (currentTime == 0 ? 0 : 2);

        // At currentTime 30 500 the item goes under key 32 and shows when updatePosition reaches
        // 32 000 ms.
        List<DanmuItemModel> cache = danmuCache.get(key);
        if (cache == null) {
            cache = new ArrayList<>();
        }

        DanmuItemModel model = new DanmuItemModel();
        model.mode = mode;
        model.text = content;
        model.positionX = 0;
        model.computeSpeed(content.length(), maxLength, config.speed);
        model.textColor = color;
        model.strokeColor = -13092808;
        // Local items never receive an offset from resolveCollision.
        model.local = true;
        model.textSize = config.textSize * scale;
        cache.add(model);
        danmuCache.put(key, cache);
    }

    @Override
    public void updatePosition(long position) {
        currentTime = position;
        // request clears the cache, so buckets not yet shown are dropped before the next window
        // arrives.
        if (position >= requestEnd) {
            request(position);
        }
        long key = position / 1000;
        List<DanmuItemModel> items = danmuCache.get(key);
        if (items == null || items.isEmpty()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            view.addDanmu(items.get(i));
        }
        // Removing the bucket keeps repeated calls within the same second from showing it twice.
        items.clear();
        danmuCache.remove(key);
    }

    @Override
    public void sendDanmu(final String content, final int time) {
        if (TextUtils.isEmpty(config.movieKey)) {
            return;
        }
        final DanmuExtInfo extInfo = new DanmuExtInfo();
        Random random = new Random();
        // The level is random from 1 to 10 and is reused for the local copy.
        extInfo.level = random.nextInt(10) + 1;
        if (config.movieId == -1) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("movieId", config.movieId);
        map.put("movieKey", config.movieKey);
        map.put("danmuContent", content);
        map.put("danmuTime", time);
        map.put("danmuAttrs", extInfo.toJson());

        DanmuApiService.getInstance().sendDanmu(NetHelper.toRequestBody(map))
                .compose(RxTransformer.ioToMainFlowable)
                .subscribe(new OnHttpStateListener<BaseResult<String>>(){
                    @Override
                    public boolean onFailure(Throwable throwable) {
                        CommonToast.show("评论失败，请稍后重试！");
                        // Shows a failure toast, then returns whatever the base listener returns.
                        return super.onFailure(throwable);
                    }

                    @Override
                    public void onSuccess(BaseResult<String> baseResult) throws Throwable {
                        // Only code 200 adds the red local copy.
                        if (baseResult.getCode() == 200) {
                            CommonToast.show("评论成功！");
                            addLocalDanmu(content, extInfo.level, Color.RED);
                        }
                    }
                });
    }

    @Override
    public boolean getSwitch() {
        return switchOn;
    }

    @Override
    public void sendInstant(String content, int color) {
        Random random = new Random();
        // Random level from 1 to 10; nothing is posted to the server.
        addLocalDanmu(content, random.nextInt(10) + 1, color);
    }

    @Override
    public void destroy() {
        view.clearDanmu();
        view.destroy();

        danmuCache.clear();
    }

    @Override
    public void setSwitch(boolean isChecked) {
        switchOn = isChecked;
        // Turning the switch off stops the view; turning it on restarts the view and refetches
        // from currentTime, since request made no network call while the switch was off.
        if (!isChecked) {
            view.stop();
        } else {
            view.start();
            request(currentTime);
        }
    }

    @Override
    public void pause() {
        view.pause();
    }

    @Override
    public void request(final long position) {
        // Clearing first drops the buckets from the old position, for example after a seek.
        danmuCache.clear();
        resume();
        currentTime = position;
        // Example: position 60 000 with requestDuration 30 000 gives requestEnd 90 000, where
        // updatePosition fetches again.
        requestEnd = position + config.requestDuration;
        // requestEnd has already moved, so an early return here is not retried until that window
        // passes.
        if (TextUtils.isEmpty(config.movieKey) || config.movieId == -1) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("movieId", config.movieId);
        map.put("movieKey", config.movieKey);
        map.put("danmuStart", position);
        map.put("danmuEnd", requestEnd);

        // With the switch off no call is made, though the cache was cleared and requestEnd
        // advanced.
        if (!switchOn) {
            return;
        }

        DanmuApiService.getInstance().getDanmuList(map)
                .compose(RxTransformer.unwrapBaseResult())
                .subscribe(new OnHttpStateListener<List<DanmuResp>>() {

                    @Override
                    public void onSuccess(List<DanmuResp> danmuResponses) throws Throwable {
                        if (danmuResponses == null) {
                            return;
                        }
                        for (int i = 0; i < danmuResponses.size(); i++) {
                            addDanmuResp(danmuResponses.get(i));
                        }
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        // Failures are not retried here; the next fetch comes once updatePosition
                        // passes requestEnd.
                        return true;
                    }
                });
    }

    @Override
    public void resume() {
        view.resume();
    }

    @Override
    public void stop() {
        // Only the view is cleared; danmuCache and requestEnd stay as they are.
        view.clearDanmu();
    }
}
