/*
 * Fetches one page of themes over the Thrift launcher service and turns each returned
 * TThemeResource into a Theme. process makes the call and posts GetThemeListSuccessEvent with the
 * list, or GetThemeListFailEvent when the list is empty. Exceptions go through onError, which
 * posts the same fail event. Every event carries the tag given to the constructor, so subscribers
 * can match a result to the request that made it.
 */
package com.melrelix.livesdk.modules.points.network;

import com.nq.interfaces.launcher.TLauncherService;
import com.nq.interfaces.launcher.TThemeResource;
import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.net.BaseEvent;
import com.melrelix.livesdk.commons.net.BaseProtocol;
import com.melrelix.livesdk.commons.thrift.ThriftClientFactory;
import com.melrelix.livesdk.modules.points.GetThemeListTag;
import com.melrelix.livesdk.modules.theme.Theme;
import com.melrelix.livesdk.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class GetThemeListProtocol extends BaseProtocol{
	private final static Logger NqLog = LogFactory.getLogger("Points");
	private final static int COLUMN = 5;
	private int offset;

	public GetThemeListProtocol(GetThemeListTag tag) {
		setTag(tag);
		// Offset is copied once here; changing tag.offset after construction does not affect the
		// request.
		offset = tag.offset;
	}

	@Override
	protected int getProtocolId() {
		return 3;
	}

	@Override
	protected void process() {
		NqLog.info("GetThemeListProtocol process!");
		try {
			TLauncherService.Iface client = ThriftClientFactory.getLauncherClient(getThriftProtocol());
			// Sends the user info, the COLUMN constant, the offset taken from the tag and the
			// value 30 to getThemeList.
			List<TThemeResource> list = client.getThemeList(getUserInfo(), COLUMN,
					offset, 30);
			
			// onSuccess
			NqLog.info("list.size=" + list.size());
			// An empty result posts the same fail event as an exception, so subscribers cannot
			// tell the two apart.
			if (!CollectionUtils.isEmpty(list)) {
				// 主题列表
				ArrayList<Theme> result = new ArrayList<Theme>();
				for (TThemeResource t : list) {
					// Each Theme is built with the application context from AppContext, not an
					// activity context.
					Theme theme = new Theme(t, AppContext.getContext());
					result.add(theme);
				}
				
				EventBus.getInstance().post(new GetThemeListSuccessEvent(result, getTag()));
			} else {
				EventBus.getInstance().post(new GetThemeListFailEvent(getTag()));
			}
		} catch (Exception e) {
			NqLog.error(e);
			// onErr
			onError();
		}
	}

	@Override
	protected void onError() {
		EventBus.getInstance().post(new GetThemeListFailEvent(getTag()));
	}
	
	/**
	 * Both events are plain carriers; success exposes the converted themes through the public list
	 * field.
	 */
	public static class GetThemeListSuccessEvent extends BaseEvent {
		public GetThemeListSuccessEvent(List<Theme> list, Object tag) {
			setTag(tag);
			this.list = list;
		}
		public List<Theme> list;                                                         
	}
	
	public static class GetThemeListFailEvent extends BaseEvent {
		public GetThemeListFailEvent(Object tag) {
			setTag(tag);
		}                                                         
	}
}
