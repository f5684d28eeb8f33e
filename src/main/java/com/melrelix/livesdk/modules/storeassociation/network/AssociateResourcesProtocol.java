/*
 * Asks the launcher Thrift service for resources associated with one resource ID and module type,
 * and reports the answer on the default EventBus. The constructor stores the type, the ID and a
 * caller tag. process() builds the request, calls the service with the user info and wraps each
 * returned resource in a BasicResource. It posts a success event when resources come back;
 * otherwise it posts a fail event, and onError() posts the same fail event. Both events carry the
 * tag and the type, so a subscriber can match a reply to its request.
 */
package com.melrelix.livesdk.modules.storeassociation.network;

import com.nq.interfaces.launcher.TAssociateResReq;
import com.nq.interfaces.launcher.TAssociateResResp;
import com.nq.interfaces.launcher.TBaseResource;
import com.nq.interfaces.launcher.TLauncherService;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.net.BaseEvent;
import com.melrelix.livesdk.commons.net.BaseProtocol;
import com.melrelix.livesdk.commons.thrift.ThriftClientFactory;
import com.melrelix.livesdk.modules.storeassociation.BasicResource;

import java.util.ArrayList;
import java.util.List;

public class AssociateResourcesProtocol extends BaseProtocol {

	// module type
	public static final int TYPE_APP = 1;
	public static final int TYPE_THEME = 2;
	public static final int TYPE_WALLPAPER = 3;

	/**
	 * Copied into the request and into every event this class posts. The constructor accepts any
	 * int, not only the TYPE_ constants.
	 */
	private int mType;
	private String mResId;

	@Override
	protected int getProtocolId() {
		return 65;
	}

	public AssociateResourcesProtocol(int moduletype, String resId, Object tag) {
		setTag(tag);

		mType = moduletype;
		mResId = resId;
	}

	@Override
	protected void process() {
		try {
			TLauncherService.Iface client = ThriftClientFactory.getLauncherClient(getThriftProtocol());

			TAssociateResReq req = new TAssociateResReq();
			req.moduleType = mType;
			req.resourceId = mResId;

			TAssociateResResp resp = client.getAssociateResources(getUserInfo(), req);

			List<TBaseResource> list = resp.getResources();
			// A null or empty list counts as failure, so a success event always holds at least one
			// resource.
			if (list != null && list.size() > 0) {
				List<BasicResource> data = new ArrayList<BasicResource>();
				for (TBaseResource res : list) {
					data.add(new BasicResource(res));
				}

				EventBus.getDefault().post(new GetAssociateResourcesSuccEvent(data, getTag(), mType));
			} else {
				EventBus.getDefault().post(new GetAssociateResourcesFailEvent(getTag(), mType));
			}
		} catch (Exception e) {
			// Any exception from the client call or from the conversion is printed and turned into
			// a fail event.
			e.printStackTrace();
			EventBus.getDefault().post(new GetAssociateResourcesFailEvent(getTag(), mType));
		}
	}

	@Override
	protected void onError() {
		EventBus.getDefault().post(new GetAssociateResourcesFailEvent(getTag(), mType));
	}

	public static class GetAssociateResourcesFailEvent extends BaseEvent {
		public final int type;

		public GetAssociateResourcesFailEvent(Object tag, int type) {
			this.type = type;
			this.setTag(tag);
		}
	}

	public static class GetAssociateResourcesSuccEvent extends BaseEvent {
		public final int type;
		public List<BasicResource> list;

		public GetAssociateResourcesSuccEvent(List<BasicResource> list, Object tag, int type) {
			this.setTag(tag);
			this.list = list;
			this.type = type;
		}
	}
}
