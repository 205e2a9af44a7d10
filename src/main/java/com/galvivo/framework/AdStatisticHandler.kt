/*
 * Turns ad model events into ad_click and ad_show analytics events, using an IReadableConvertor to
 * map raw ad keys, positions and click types to readable labels. When no convertor is given, a
 * fallback labels every field "unkown". Item-level show events are repacked into an AdvDataModel
 * and routed through trackAdShow, so both show paths emit the same parameters.
 */
package com.galvivo.framework

import com.galvivo.adv.model.AdvDataModel
import com.galvivo.adv.model.AdvItemModel
import com.galvivo.adv.utils.AdStatisticInterface
import com.galvivo.statistic.Statistics

import java.util.HashMap

class AdStatisticHandler(convertor: IReadableConvertor?) : AdStatisticInterface {
    private var convertor: IReadableConvertor = convertor ?: object : IReadableConvertor {
        override fun convertType(type: String?): String {
            return "unkown"
        }

        override fun convertPosition(type: String?, position: Int): String {
            return "unkown"
        }

        override fun convertClickType(type: Int): String {
            return "unkown"
        }
    }

    interface IReadableConvertor {

        fun convertType(type: String?): String

        fun convertPosition(type: String?, position: Int): String

        fun convertClickType(type: Int): String

    }

    override fun trackAdClick(model: AdvItemModel?) {
        // Null models are dropped silently and no event is sent.
        if (model == null) return
        val clickMap = HashMap<String, String>()
        clickMap["ad_type"] = convertor.convertType(model.adKey)
        clickMap["ad_pos"] = convertor.convertPosition(model.adKey,
                model.adPosition)
        clickMap["ad_click_type"] = convertor.convertClickType(model.adType)
        // Picture and jump URLs are copied raw, not passed through the convertor.
        clickMap["ad_pic_url"] = model.adPic
        clickMap["ad_jump_url"] = model.adUrl
        Statistics.getInstance().onEvent("ad_click", clickMap)
    }

    override fun trackAdShow(model: AdvDataModel?) {
        if (model == null) return
        val clickMap = HashMap<String, String>()
        clickMap["ad_type"] = convertor.convertType(model.adKey)
        clickMap["ad_pos"] = convertor.convertPosition(model.adKey, model.adPosition)
        Statistics.getInstance().onEvent("ad_show", clickMap)
    }

    override fun trackAdShowFromItem(model: AdvItemModel?) {
        if (model == null) return
        // Only key and position are copied, which are all trackAdShow reads.
        val show = AdvDataModel()
        show.adKey = model.adKey
        show.adPosition = model.adPosition
        trackAdShow(show)
    }

}
