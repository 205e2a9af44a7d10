package com.galvivo.db.service;

import android.os.AsyncTask;

import com.galvivo.db.VideoFollow;
import com.galvivo.db.VideoFollow_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;

/**
 * Deletes follows by row id (VideoFollow_Table.id), not by dramaId. Ids that are already gone are
 * skipped.
 */
class VideoFollowService$2 extends AsyncTask<Void,Void,Void>{
	ArrayList ids;
	VideoFollowService.OnLoadListener listener;

	@Override
	protected Void doInBackground(Void... voids) {

		for(int i =0;i<ids.size();i++){
			VideoFollow videoFollow = SQLite.select().from(VideoFollow.class)
					.where(VideoFollow_Table.id.eq((Integer) ids.get(i)))
					.querySingle();
			if(videoFollow != null){
				videoFollow.delete();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void r) {
		super.onPostExecute(r);
		// Completion only; the listener always receives null here.
		listener.onSuccess(null);
	}
}
