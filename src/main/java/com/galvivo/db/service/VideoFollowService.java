/*
 * Keeps a local list of followed dramas in the VideoFollow table. saveFollow replaces any row for
 * a drama with a fresh one built from the DramaBean and the current play position, so each save
 * puts that drama first in the newest-first order that loadFollows uses. Paging and bulk deletes
 * run on AsyncTask and report back through OnLoadListener, while lookups, single removals and
 * saves run on the calling thread.
 */
package com.galvivo.db.service;

import android.os.AsyncTask;

import com.galvivo.db.VideoFollow;
import com.galvivo.db.VideoFollow_Table;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.utils.GsonHelper;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoFollowService {

	/**
	 * Matches on dramaId, not the row id, and deletes only the first matching row.
	 */
	public static void removeById(int id){
		VideoFollow follow = SQLite.select().from(VideoFollow.class)
				.where(VideoFollow_Table.dramaId.eq(id))
				.querySingle();
		if(follow != null){
			follow.delete();
		}
	}

	/**
	 * Deletes follows by row id (VideoFollow_Table.id), not by dramaId. Ids that are already gone are
	 * skipped. The listener is called on the main thread with null once all deletes finish.
	 */
	public static void removeByIds(ArrayList<Integer> ids,OnLoadListener listener){
		new AsyncTask<Void,Void,Void>(){

			@Override
			protected Void doInBackground(Void... voids) {

				for(int i =0;i<ids.size();i++){
					VideoFollow videoFollow = SQLite.select().from(VideoFollow.class)
							.where(VideoFollow_Table.id.eq(ids.get(i)))
							.querySingle();
					if(videoFollow != null){
						videoFollow.delete();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				listener.onSuccess(null);
			}
		}.execute();
	}

	/**
	 * The listener is called on the main thread once the query finishes, newest first.
	 */
	public static void loadFollows(int page,int limit,OnLoadListener listener){
		new AsyncTask<Void,Void,List<VideoFollow>>(){

			@Override
			protected List<VideoFollow> doInBackground(Void... voids) {
				// Page is zero-based: page 2 with limit 20 skips 40 rows and returns rows 41 to
				// 60.
				return SQLite.select().from(VideoFollow.class)
						.offset(page * limit).limit(limit)
						.orderBy(OrderBy.fromNameAlias(VideoFollow_Table.updateTime.getNameAlias()).descending())
						.queryList();
			}

			@Override
			protected void onPostExecute(List<VideoFollow> follows) {
				super.onPostExecute(follows);
				listener.onSuccess(follows);
			}
		}.execute();
	}

	public static VideoFollow getFollowById(int id){
		// querySingle takes the first row of the updateTime-ordered result for this drama and
		// returns null when the drama has no row.
		return SQLite.select().from(VideoFollow.class)
				.where(VideoFollow_Table.dramaId.eq(id))
				.orderBy(OrderBy.fromNameAlias(VideoFollow_Table.updateTime.getNameAlias()))
				.querySingle();
	}

	private static DramaVideosBean findVideoByPath(List<DramaVideosBean> list, String path){
		// Returns the first bean whose path equals the play URL, or null when none matches.
		for(int i =0;i<list.size() ;i++){
			if(list.get(i).getPath().equals(path)){
				return list.get(i);
			}
		}

		return null;
	}

	public static void saveFollow(DramaBean dramaBean,String playUrl,float playedTime,float dur){
		// The old row for this drama is deleted and a new one is saved, so after each save one row
		// for it remains, carrying the new updateTime.
		VideoFollow follow = SQLite.select().from(VideoFollow.class)
				.where(VideoFollow_Table.dramaId.eq(dramaBean.getId()))
				.querySingle();
		if(follow != null){
			follow.delete();
		}

		VideoFollow videoFollow = new VideoFollow();
		// The casts truncate toward zero: 12.9 is stored as 12.
		videoFollow.setPlayedTime((int)playedTime);
		videoFollow.setDuration((int)dur);
		videoFollow.setUpdateTime(new Date());
		videoFollow.setBrief(dramaBean.getBrief());
		videoFollow.setPlayUrl(playUrl);
		videoFollow.setDramaId(dramaBean.getId());
		videoFollow.setName(dramaBean.getName());
		videoFollow.setType(dramaBean.getType());
		videoFollow.setEnd(dramaBean.isEnd());
		videoFollow.setRemark(dramaBean.getRemark());

		if(dramaBean.getCoverImage() != null){
			videoFollow.setCoverThumbnail(dramaBean.getCoverImage().getThumbnailPath());
		}

		// Path, episode and season are set only when playUrl matches a video path in the drama's
		// list; otherwise those fields keep their defaults.
		DramaVideosBean videoBean = findVideoByPath(dramaBean.getVideos(),playUrl);

		if(videoBean != null){
			videoFollow.setVideoPath(videoBean.getPath());
			videoFollow.setEpisode(videoBean.getEpisode());
			videoFollow.setSeason(videoBean.getSeason());
		}

		// The whole DramaBean is also stored as JSON next to the flattened columns.
		videoFollow.setDramaJson(GsonHelper.getInstance().toJson(dramaBean));

		videoFollow.save();
	}

	/**
	 * Both async methods call back through this; removeByIds always passes null.
	 */
	public interface OnLoadListener{
		void onSuccess(List<VideoFollow> videoFollowList);
	}

}
