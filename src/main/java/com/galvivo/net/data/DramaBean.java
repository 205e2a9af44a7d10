/*
 * Carries a drama decoded from JSON. After parseVideoTree it also holds derived state: a two-level
 * TreeMap of its videos and a DramaBeanConfig parsed from the config string, which is used to mark
 * each video as charged or free. getVideoTree and getDramaConfig return null until parseVideoTree
 * or the matching setter runs, while parseVideoListForEpisode builds the tree on first use. clone
 * copies the object by writing it to JSON and reading it back through GsonHelper.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.utils.CommonFormatUtils;
import com.galvivo.utils.utils.GsonHelper;

import java.io.Serializable;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class DramaBean implements Serializable {
    @SerializedName("actor")//演员
    private String actor;
    @SerializedName("area")//国家或地区
    private String area;
    //影片标签
    @SerializedName("tag")
    private String tag;
    @SerializedName("cateType1")//影片一级分类
    private int cateType1;
    @SerializedName("cateType2")//影片二级分类
    private int cateType2;
    @SerializedName("config")//剧集配置(JSON)
    private String config;
    @SerializedName("coverImage")//影片封面图
    private DramaCoverImageBean coverImage;
    @SerializedName("createTime")//创建时间
    private long createTime;
    @SerializedName("director")//导演名称
    private String director;
    @SerializedName("downloads")//下载列表
    private List<DramaVideosBean> downloads;

    /**
     * Starts as an empty string, so getBrief does not return null for a freshly built instance.
     */
    @SerializedName("brief")//简介
    private String brief = "";
    /**
     * Has no SerializedName annotation, and in this class only its setter assigns it.
     */
    private long favoriteAddTime;
    /**
     * Built by CommonFormatUtils.buildVideoTree over the videos list. parseVideoListForEpisode
     * looks up episode strings in the inner maps, one inner map per outer key.
     */
    private TreeMap<String, TreeMap<String, List<DramaVideosBean>>> mVideoTree;
    /**
     * Filled by parseVideoTree from the config string, or directly by setDramaConfig. It is null
     * before either runs.
     */
    private DramaBeanConfig dramaConfig;

    /**
     * 计算后获得的章节树
     */
    public TreeMap<String, TreeMap<String, List<DramaVideosBean>>> getVideoTree() {
        return mVideoTree;
    }

    /**
     * Searches the inner maps in the outer TreeMap's key order and returns the first list stored
     * under the episode string. For example, with {"A":{"1":[v1]},"B":{"1":[v2],"2":[v3]}}, "1"
     * yields [v1] and "2" yields [v3]. It returns null when no group has the episode or the tree
     * is empty.
     */
    public List<DramaVideosBean> parseVideoListForEpisode(String episodes) {
        // Builds the tree lazily, which also runs the charge marking in parseVideoTree as a side
        // effect.
        if (mVideoTree == null)
            parseVideoTree();
        // Covers a null or empty result from buildVideoTree, so the loop below always has keys to
        // read.
        if (mVideoTree == null || mVideoTree.keySet() == null || mVideoTree.keySet().isEmpty())
            return null;
        Set<String> keySet = mVideoTree.keySet();
        for (String key : keySet) {
            TreeMap<String, List<DramaVideosBean>> group = mVideoTree.get(key);
            List<DramaVideosBean> videos = group.get(episodes);
            if (videos != null)
                return videos;
        }
        return null;
    }
    /**
     * Must run before getVideoTree or getDramaConfig return anything, unless the setters were
     * used. Running it again rebuilds the tree and re-parses the config from the current fields.
     */
    public void parseVideoTree() {

        mVideoTree = CommonFormatUtils.buildVideoTree(getVideos(), false);
        this.dramaConfig = DramaBeanConfig.parseJson(config);

        //从收费起始集开始的视频标记为收费
        try {
            // Each video title is parsed as an integer episode number and compared with
            // chargeEpisodes. With chargeEpisodes 5, titles "3", "5" and "12" become free, charged
            // and charged. Any exception, such as a non-numeric title or a null list, is printed
            // and ends the loop, so the remaining videos keep their earlier flags.
            for (int i = 0; i < videos.size(); i++) {
                int episode = Integer.parseInt(videos.get(i).getTitle());
                videos.get(i).setVideoCharge(episode >= dramaConfig.getChargeEpisodes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public DramaBeanConfig getDramaConfig() {
        return dramaConfig;
    }

    public void setDramaConfig(DramaBeanConfig dramaConfig) {
        this.dramaConfig = dramaConfig;
    }

    public String getActor() {
        return actor;
    }

    public String getArea() {
        return area;
    }

    public List<DramaUserFavoriteBean> getUserFavorite() {
        return userFavorite;
    }

    public void setUserFavorite(List<DramaUserFavoriteBean> userFavorite) {
        this.userFavorite = userFavorite;
    }

    public List<DramaUserLikesBean> getUserLikes() {
        return userLikes;
    }

    public void setUserLikes(List<DramaUserLikesBean> userLikes) {
        this.userLikes = userLikes;
    }

    /**
     * Declared among the methods but still bound by Gson through these annotated names, like the
     * fields above.
     */
    @SerializedName("favorite")
    private List<DramaUserFavoriteBean> userFavorite;
    @SerializedName("userLikes")
    private List<DramaUserLikesBean> userLikes;

    @SerializedName("id")//影片id
    private int id;
    @SerializedName("favoriteId")//收藏ID
    private int favoriteId;
    @SerializedName("like")//喜欢状态
    private int like;

    @SerializedName("keyword")//影片搜索关键字
    private String keyword;

    @SerializedName("name")//影片名称
    private String name;
    @SerializedName("remark")//当前影片备注
    private String remark;

    @SerializedName("stars")//评论星数/平均分
    private float stars;
    @SerializedName("starsCount")//评论数
    private int starsCount;
    @SerializedName("type")//影片类型
    private int type;
    @SerializedName("updateTime")//动态更新时间
    private long updateTime;

    @SerializedName("videos")//影片拥有的视频
    private List<DramaVideosBean> videos;
    @SerializedName("year")//年份
    private int year;

    @SerializedName("intro")//影片简介
    private String intro;

    @SerializedName("isEnd")
    private boolean isEnd;

    @SerializedName("isHot")
    private boolean isHot;

    @SerializedName("isSeason")
    private boolean isSeason;
    @SerializedName("isSerial")
    private boolean isSerial;


    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    @SerializedName("vip")
    private boolean isVip;

    /**
     * Alias that forwards to setHot and sets the same flag.
     */
    public void setIsHot(boolean isHot) {
        setHot(isHot);
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public boolean isSeason() {
        return isSeason;
    }

    public void setSeason(boolean season) {
        isSeason = season;
    }

    public boolean isSerial() {
        return isSerial;
    }

    public void setSerial(boolean serial) {
        isSerial = serial;
    }

    public long getFavoriteAddTime() {
        return favoriteAddTime;
    }

    public void setFavoriteAddTime(long favoriteAddTime) {
        this.favoriteAddTime = favoriteAddTime;
    }

    public int getCateType1() {
        return cateType1;
    }

    public int getCateType2() {
        return cateType2;
    }

    public String getConfig() {
        return config;
    }

    public DramaCoverImageBean getCoverImage() {
        return coverImage;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDirector() {
        return director;
    }

    public List<DramaVideosBean> getDownloads() {
        return downloads;
    }

    public int getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public int getFavoriteId() {
        return favoriteId;
    }


    public int getLike() {
        return like;
    }


    public String getKeyword() {
        return keyword;
    }


    public String getName() {
        return name;
    }


    public String getRemark() {
        return remark;
    }


    public float getStars() {
        return stars;
    }


    public int getStarsCount() {
        return starsCount;
    }


    public int getType() {
        return type;
    }


    public long getUpdateTime() {
        return updateTime;
    }

    public List<DramaVideosBean> getVideos() {
        return videos;
    }

    public int getYear() {
        return year;
    }

    public String getBrief() {
        return brief;
    }

    public String getTag() {
        return tag;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCateType1(int cateType1) {
        this.cateType1 = cateType1;
    }

    public void setCateType2(int cateType2) {
        this.cateType2 = cateType2;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setCoverImage(DramaCoverImageBean coverImage) {
        this.coverImage = coverImage;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setDownloads(List<DramaVideosBean> downloads) {
        this.downloads = downloads;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }


    public void setLike(int like) {
        this.like = like;
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setRemark(String remark) {
        this.remark = remark;
    }


    public void setStars(float stars) {
        this.stars = stars;
    }


    public void setStarsCount(int starsCount) {
        this.starsCount = starsCount;
    }


    public void setType(int type) {
        this.type = type;
    }


    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVideos(List<DramaVideosBean> videos) {
        this.videos = videos;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    /**
     * 设置计算后的章节树
     */
    public void setVideoTree(TreeMap<String, TreeMap<String, List<DramaVideosBean>>> mVideoTree) {
        this.mVideoTree = mVideoTree;
    }

    /**
     * Does not call Object.clone. It copies through a JSON round trip, so the result is a newly
     * built object graph rather than one sharing this instance's lists. Any exception during that
     * round trip is printed and null is returned.
     */
    @Override
    public DramaBean clone() {
        try {
            return GsonHelper.getInstance().fromJson(GsonHelper.getInstance().toJson(this), DramaBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
