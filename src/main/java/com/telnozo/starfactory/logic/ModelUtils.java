/*
 * Copies fields from a show list entry into the beans the live, record and homepage screens take
 * through JumpMethod. Each conversion runs in one try block. If a parse fails, copying stops, the
 * stack trace is printed and the partly filled bean is still returned, never null.
 */
package com.telnozo.starfactory.logic;

import com.base.live.data.RoomBean;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.show.model.ShowhHeraldModel;

public class ModelUtils {
	/**
	 * 普通用户直播列表转换
	 */
	public static RoomBean convertToRoomBean(ShowModelBCS.Model.Entry e) {
		RoomBean bean = new RoomBean();
		try {
			// If e.id is "abc", the parse throws right here, so every field keeps its RoomBean
			// default.
			bean.id = Integer.parseInt(e.id);
			bean.anchorName = e.anchorName;
			// fansCount is round-tripped through its text. Any value whose text is not a plain
			// int, such as one above 2147483647, throws and stops the copy.
			bean.fansCount = Integer.parseInt(String.valueOf(e.fansCount));
			bean.url = e.url;
			bean.head = e.photo;
			bean.image = e.image;
			bean.playCount = e.watchCount;
			bean.zanCount = e.goodCount;
			// playCount is narrowed by the cast into liveCount, while the bean's playCount comes
			// from watchCount.
			bean.liveCount = (int)e.playCount;
			bean.onlineCount = Integer.parseInt(String.valueOf(e.onlineCount));
			// isLive is true only for status 1.
			bean.isLive = e.status == 1;
			bean.roomName = e.roomName;
			bean.utc = e.utc;
			bean.acId = e.acId;
			bean.focus = e.focus;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bean;
	}
	
	/**
	 * 普通用户直播预告转换
	 */
	public static ShowhHeraldModel.ShowhHeraldBean convertToShowhHeraldBean(ShowModelBCS.Model.Entry e) {
		// ShowhHeraldBean is an inner class, so an outer ShowhHeraldModel instance is created just
		// to build it.
		ShowhHeraldModel.ShowhHeraldBean bean = new ShowhHeraldModel(). new ShowhHeraldBean();
		try {
			// An id that does not parse as a long leaves image and nickname unset as well.
			bean.anchorId = Long.parseLong(e.id);
			bean.image = e.image;
			bean.nickname = e.anchorName;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bean;
	}
	
	/**
	 * 普通用户录播列表转换
	 */
	public static RoomBean convertRecordToRoomBean(ShowModelBCS.Model.Entry e) {
		RoomBean bean = new RoomBean();
		try {
			// Takes the id from e.anchorId without parsing, unlike convertToRoomBean, which parses
			// e.id. The remaining copies match that method.
			bean.id = e.anchorId;
			bean.anchorName = e.anchorName;
			bean.fansCount = Integer.parseInt(String.valueOf(e.fansCount));
			bean.url = e.url;
			bean.head = e.photo;
			bean.image = e.image;
			bean.playCount = e.watchCount;
			bean.zanCount = e.goodCount;
			bean.liveCount = (int)e.playCount;
			bean.onlineCount = Integer.parseInt(String.valueOf(e.onlineCount));
			bean.isLive = e.status == 1;
			bean.roomName = e.roomName;
			bean.utc = e.utc;
			bean.acId = e.acId;
			bean.focus = e.focus;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bean;
	}
}
