/*
 * Maps an integer card type to a new card view for the list adapter, and declares the type
 * constants with a source-only IntDef so lint can check callers. createCardItemView looks the type
 * up in a switch and falls back to EmptyCardImpl for any value it does not list. As a result,
 * every call returns a fresh, non-null view, even though the method is marked Nullable.
 */
package com.galvivo.card;

import android.content.Context;

import androidx.annotation.IntDef;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.EmptyCardImpl;
import com.galvivo.adapter.core.ICardItemFactory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.Nullable;

public final class CardFactoryImpl implements ICardItemFactory<CardItemData,AbsCardItemView>{

    @Nullable
    @Override
    public AbsCardItemView createCardItemView(@Nullable Context context, int type) {
        // Type values are sparse and do not serve as an index: 48 gives FollowDramaCardImpl, while
        // 3 matches no case and falls through to the empty card below.
        switch (type) {
            case CardItemType.D_EMPTY :
                return new EmptyCardImpl(context);
            case CardItemType.D_FOLLOW:
                return new FollowDramaCardImpl(context);
            case CardItemType.D_RECORD:
                return new RecordVideoCardImpl(context);
            case CardItemType.D_FAVORITE:
                return new FavoriteVideoCardImpl(context);
            case CardItemType.D_VIEW_PAGER:
                return new FeedViewPagerCardImpl(context);
            case CardItemType.D_IMG_PAGER:
                return new FeedCarouseImageCardImpl(context);
            case CardItemType.D_FEED_BACK:
                return new FeedbackItemCardImpl(context);
            case CardItemType.D_DYNAMIC:
                return new FeedIndexDynamicItemViewCard0(context);
            case CardItemType.D_DYNAMIC_CARD_1:
                return new FeedIndexDynamicItemViewCard1(context);
            case CardItemType.D_DYNAMIC_CARD_2:
                return new FeedIndexDynamicItemViewCard2(context);
            // Type 32 builds a whole topic section (FeedIndexDynamicCardImpl), whereas 39 to 41
            // build single items in the grid styles that section uses.
            case CardItemType.D_DYNAMIC_LIST:
                return new FeedIndexDynamicCardImpl(context);
            // Note the pairing: 801 (D_GARDEN_LIST) yields the portrait
            // MovieItemCardOfPortraitImpl, and 800 (D_GARDEN_ITEM) yields MovieItemCardImpl.
            case CardItemType.D_GARDEN_LIST:
                return new MovieItemCardOfPortraitImpl(context);
            case CardItemType.D_GARDEN_ITEM:
                return new MovieItemCardImpl(context);
        }
        // A new instance is created on every call; nothing is cached or reused here.
        return new EmptyCardImpl(context);
    }

    /**
     * Holds constants only; the private constructor blocks instantiation.
     */
    public static final class CardItemType {

        private CardItemType() {
        }

        // 空卡片
        public static final int D_EMPTY = 0;
        // 追剧信息
        public static final int D_FOLLOW = 48;
        // 播放历史
        public static final int D_RECORD = 14;
        // 收藏
        public static final int D_FAVORITE = 12;
        /**
         * Feed view pager card, built as FeedViewPagerCardImpl by the factory.
         */
        public static final int D_VIEW_PAGER = 1;
        // 图片pager
        public static final int D_IMG_PAGER = 2;
        // 反馈
        public static final int D_FEED_BACK = 44;
        // 动态列表项 样式 0
        public static final int D_DYNAMIC = 39;
        // 动态列表项 样式 1
        public static final int D_DYNAMIC_CARD_1 = 40;
        // 动态列表项 样式 2
        public static final int D_DYNAMIC_CARD_2 = 41;
        // 单个电影
        public static final int D_GARDEN_ITEM = 800;
        // 单个电影 竖版
        public static final int D_GARDEN_LIST = 801;
        // 动态分类列表
        public static final int D_DYNAMIC_LIST = 32;

        /**
         * SOURCE retention means the annotation is checked at build time only and is absent at
         * runtime. A new type constant has to be added both here and to the factory switch.
         */
        @IntDef ({
                D_EMPTY ,
                D_FOLLOW,
                D_RECORD,
                D_VIEW_PAGER,
                D_DYNAMIC,
                D_FAVORITE,
                D_IMG_PAGER,
                D_FEED_BACK,
                D_DYNAMIC_CARD_1,
                D_DYNAMIC_CARD_2,
                D_DYNAMIC_LIST,
                D_GARDEN_ITEM,
                D_GARDEN_LIST

        })
        @Retention (RetentionPolicy.SOURCE)
        public @interface CardType {
        }
    }
}
