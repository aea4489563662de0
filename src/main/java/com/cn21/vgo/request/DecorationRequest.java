/*
 * Fetches a page of decoration groups and tags each item with its group name and with whether its
 * file is already stored locally. The result, or the error, is posted as a DecorationEvent. The
 * local file checks run inside parseBody, so they finish before the result is delivered.
 */
package com.cn21.vgo.request;

import android.content.Context;
import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.bean.resp.DecorationGroupWithItems;
import com.cn21.vgo.bean.resp.DecorationItem;
import com.cn21.vgo.bean.resp.SingleDecorationGroup;
import com.cn21.vgo.camcorder.CamcorderConstants;
import com.cn21.vgo.camcorder.utils.PathUtils;
import com.cn21.vgo.entity.PageTurn;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DecorationRequest extends BaseRequest<DecorationRequest.DecorationGroups> {

	public DecorationRequest(Object receiver, String url, String params) {
		super(receiver, url, params);
	}

	@Override
	protected void onResult(DecorationGroups result) {
		postResult(result);
	}

	@Override
	protected DecorationGroups parseBody(String body) {
		return parseDecorations(body);
	}
	
	protected DecorationGroups parseDecorations(String body) {
		DecorationGroups groups = null;
		Gson gson = new Gson();
		DecorationGroupWithItems groupWithItems = gson.fromJson(body, DecorationGroupWithItems.class);
		PageTurn pageTurn = groupWithItems.pageTurn;
		// More pages exist while the current page is below the page count: page 2 of 3 gives true,
		// 3 of 3 gives false, and a missing pageTurn gives false.
		boolean hasMore = pageTurn == null ? false : pageTurn.getCurrentPage()<pageTurn.getPageCount();
		final List<SingleDecorationGroup> groupList = groupWithItems.pageList;
		final Iterator<SingleDecorationGroup> groupIterator = groupList.iterator();
		while(groupIterator.hasNext()) {
			SingleDecorationGroup group = groupIterator.next();
			String groupName = group.name;
			Iterator<DecorationItem> iterator = group.decorationList.iterator();
			while(iterator.hasNext()) {
				DecorationItem item = iterator.next();
				item.groups = groupName;
			}
			// The result is created lazily, so an empty pageList returns null, which BaseRequest
			// reports as an empty-result error.
			if(groups == null) {
				groups = new DecorationGroups();
				groups.hasMore = hasMore;
			}
			if(groups.itemsByGroup == null) {
				groups.itemsByGroup = new HashMap<String,ArrayList<DecorationItem>>(10,0.75f);
			}
			markDownloaded(group.decorationList);
			// Keyed by group name, so a later group with the same name replaces an earlier one.
			groups.itemsByGroup.put(groupName, group.decorationList);
		}
		return groups;
	}
	
	/**
	 * A stored decoration file is named by the hash code of its URL inside the app's decoration
	 * folder; a URL whose hashCode is -42 is looked up as file "-42". Items with a null URL keep
	 * their current flag.
	 */
	private void markDownloaded(ArrayList<DecorationItem> decorationList) {
		if(decorationList != null) {
			Context context = VGOApplication.getInstance();
			String folder = PathUtils.getAppDir(context)
					+ File.separator + CamcorderConstants.DECORATION_DIR;
			Iterator<DecorationItem> iterator = decorationList.iterator();
			while(iterator.hasNext()) {
				DecorationItem item = iterator.next();
				if(item.url != null) 
					item.mIsDownloaded = new File(folder, item.url.hashCode() + "").exists();
			}
		}
	}

	@Override
	protected void onError(VolleyError error) {
		DecorationEvent event = new DecorationEvent(getReceiverName());
		event.error = error;
		EventBus.getDefault().post(event);
	}
	
	protected void postResult(DecorationGroups groups) {
		DecorationEvent event = new DecorationEvent(getReceiverName());
		event.groups = groups;
		EventBus.getDefault().post(event);
	}
	
	public static class DecorationEvent extends RequestEvent {
		public DecorationGroups groups;
		public DecorationEvent(String tag){
			super(tag);
		}
	}
	
	public static class DecorationGroups {
		/**
		 * Starts true, but parseDecorations always overwrites it with the page calculation when it
		 * builds the result.
		 */
		public boolean hasMore = true;
		public HashMap<String,ArrayList<DecorationItem>> itemsByGroup;
	}
	
}
