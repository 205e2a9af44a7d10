/*
 * Keeps a watch history in the VideoRecord table, held to 200 rows. Saves go through
 * saveRecordInBackground onto a ThreadPools worker, which drops the oldest row once the cap is
 * reached and then replaces any row for the same drama with a new one built from the DramaBean and
 * play position. loadRecords pages the history newest first and removeByIds deletes by row id,
 * both on AsyncTask, with the result handed to OnLoadListener on the main thread.
 */
package com.galvivo.db.service;

import android.os.AsyncTask;

import com.galvivo.db.VideoRecord;
import com.galvivo.db.VideoRecord_Table;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.utils.GsonHelper;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoRecordService {

	/**
	 * Deletes by row id (VideoRecord_Table.id), not by dramaId; ids that are already gone are
	 * skipped, and the listener gets null after the loop.
	 */
	public static void removeByIds(ArrayList<Integer> ids,OnLoadListener listener){
		new AsyncTask<Void,Void,Void>(){

			@Override
			protected Void doInBackground(Void... voids) {

				for(int i =0;i<ids.size();i++){
					VideoRecord videoRecord = SQLite.select().from(VideoRecord.class)
							.where(VideoRecord_Table.id.eq(ids.get(i)))
							.querySingle();
					if(videoRecord != null) {
						videoRecord.delete();
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				listener.onSuccess(null);
			}
		}.execute();
	}

	/**
	 * Looks up by dramaId, takes the first row of the updateTime-ordered result and returns null
	 * when the drama has no record.
	 */
	public static VideoRecord getRecordById(int id){
		return SQLite.select().from(VideoRecord.class)
				.where(VideoRecord_Table.dramaId.eq(id))
				.orderBy(OrderBy.fromNameAlias(VideoRecord_Table.updateTime.getNameAlias()))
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

	/**
	 * The listener is called on the main thread with the loaded list, newest first.
	 */
	public static void loadRecords(int page,int limit,OnLoadListener listener){
		new AsyncTask<Void,Void,List<VideoRecord>>(){

			@Override
			protected List<VideoRecord> doInBackground(Void... voids) {
				// Page is zero-based: page 1 with limit 30 skips 30 rows and returns rows 31 to
				// 60.
				return SQLite.select().from(VideoRecord.class)
						.offset(page * limit).limit(limit)
						.orderBy(OrderBy.fromNameAlias(VideoRecord_Table.updateTime.getNameAlias()).descending())
						.queryList();
			}

			@Override
			protected void onPostExecute(List<VideoRecord> records) {
				super.onPostExecute(records);
				listener.onSuccess(records);
			}
		}.execute();
	}

	private static void saveRecord(DramaBean dramaBean,float playedTime,float dur,String playUrl){
		//保持200条
		long count = SQLite.selectCountOf().from(VideoRecord.class).count();
		// At 200 or more rows, the single row with the oldest updateTime is deleted before
		// inserting. For example, 200 rows drop to 199 and the insert brings the count back to
		// 200. If this drama also had a row, that row is removed below as well, ending at 199.
		if(count >= 200){
			List<VideoRecord> list= SQLite.select().from(VideoRecord.class)
					.offset(0).limit(10)
					.orderBy(OrderBy.fromNameAlias(VideoRecord_Table.updateTime.getNameAlias()).ascending())
					.queryList();
			VideoRecord record = list.get(0);
			SQLite.delete().from(VideoRecord.class)
					.where(VideoRecord_Table.id.eq(record.getId()))
					.query();
		}

		// This runs after the eviction, so if the evicted row belonged to this drama, the lookup
		// finds nothing.
		VideoRecord videoRecord = SQLite.select().from(VideoRecord.class)
				.where(VideoRecord_Table.dramaId.eq(dramaBean.getId()))
				.querySingle();
		if(videoRecord != null){
			videoRecord.delete();
		}

		videoRecord = new VideoRecord();
		// The casts truncate toward zero: 12.9 is stored as 12.
		videoRecord.setPlayedTime((int)playedTime);
		videoRecord.setDuration((int)dur);
		videoRecord.setUpdateTime(new Date());
		videoRecord.setBrief(dramaBean.getBrief());
		videoRecord.setPlayUrl(playUrl);
		videoRecord.setDramaId(dramaBean.getId());
		videoRecord.setName(dramaBean.getName());
		videoRecord.setType(dramaBean.getType());

		if(dramaBean.getCoverImage() != null){
			videoRecord.setCoverThumbnail(dramaBean.getCoverImage().getThumbnailPath());
		}

		// Path, episode and season are set only when playUrl matches a video path in the drama's
		// list.
		DramaVideosBean videoBean = findVideoByPath(dramaBean.getVideos(),playUrl);

		if(videoBean != null){
			videoRecord.setVideoPath(videoBean.getPath());
			videoRecord.setEpisode(videoBean.getEpisode());
			videoRecord.setSeason(videoBean.getSeason());
		}

		videoRecord.setDramaJson(GsonHelper.getInstance().toJson(dramaBean));

		videoRecord.save();
	}

	/**
	 * The argument order differs from saveRecord: playUrl comes second here and last there.
	 */
	public static void saveRecordInBackground(DramaBean dramaBean,String playUrl,float playedTime,float dur){
		// Returns at once; the caller gets no signal when the save finishes.
		ThreadPools.getInstance().execute(()->{
			saveRecord(dramaBean,playedTime,dur,playUrl); });
	}

	public interface OnLoadListener{
		void onSuccess(List<VideoRecord> list);
	}

}
