/*
 * Keeps a newly added danmu from overlapping others in its lane. It buckets every item's model by
 * its mode value, finds the bucket whose key equals the new item's mode, and calls
 * resolveCollision on the new model against each other model in that bucket.
 */
package com.galvivo.danmu.utils;

import android.util.SparseArray;

import com.galvivo.danmu.contract.IDanmuItemView;
import com.galvivo.danmu.model.DanmuItemModel;
import com.galvivo.danmu.views.DanmuItemView;

import java.util.ArrayList;
import java.util.List;

public class DanmuUtils {
	public static void avoidOverlap(List<IDanmuItemView> allDanmu, DanmuItemView danmu, int deviceWidth) {
		if (allDanmu == null || allDanmu.size() == 0) return;
		SparseArray<List<DanmuItemModel>> danmuGroups = new SparseArray<>();
		
		for (int i = 0; i < allDanmu.size(); i++) {
			// Mode is cast to int to serve as the SparseArray key, so items with equal mode share
			// one list.
			List<DanmuItemModel> group = danmuGroups.get((int) allDanmu.get(i).getModel().mode);
			if (group != null)
				group.add(allDanmu.get(i).getModel());
			else {
				List<DanmuItemModel> newGroup = new ArrayList<>();
				newGroup.add(allDanmu.get(i).getModel());
				danmuGroups.put((int) allDanmu.get(i).getModel().mode, newGroup);
			}
		}
		
		int size = danmuGroups.size();
		for (int groupId = 0; groupId < size; groupId++) {
			if (danmu.getModel().mode == danmuGroups.keyAt(groupId)) {
				List<DanmuItemModel> danmuList = danmuGroups.valueAt(groupId);
				if (allDanmu.size() == 0) return;
				for (int i = 0; i < danmuList.size(); i++) {
					// Skips the new item itself by comparing identity hashes, since
					// DanmuView.addDanmu adds it to allDanmu before calling here.
					if (danmuList.get(i).identityHash() != danmu.getModel().identityHash())
						danmu.getModel().resolveCollision(danmuList.get(i), deviceWidth);
				}
				// SparseArray keys are unique, so at most one group can match and the scan ends
				// there.
				return;
			}
		}
	}
}
