/*
 * Listener contract for live-room events: connection status, room entry, public, private and danmu
 * chat, gifts, likes, mutes, pushed film, invest and gift items, guest arrivals, upgrades and the
 * mic invite, accept, refuse, fail, change and list flow. Batched events arrive as lists, and
 * msgPublic, msgGift and msgDanmu also pass a separate count. An implementer must provide every
 * method, because the interface declares no defaults.
 */
package com.base.live.data;

import com.telnozo.starfactory.user.model.UserInfo;

import java.util.List;

public interface MsgCallback {
    public void connect(boolean connected, int statusCode);

    public void msgPublic(List<MsgBeanChat> chat, int count);

    public void msgPrivate(List<MsgBeanChat> chat);

    public void msgShutUp(MsgBeanShutUp shutup);

    public void msgPushFilm(FilmBean filmBean);

    public void msgPushInvest(InvestBean investBean);

    public void msgPushGift(GiftBean giftBean);

    public void msgGift(List<MsgBeanGift> gift, int count);

    public void msgZan(int count);

    public void msgDanmuFail(boolean isForbidden);

    public void msgDanmu(List<MsgBeanChat> chat, int count);

    public void enterRoom(boolean enter);

    public void msgMicStatus(boolean openOrNot);

    public void msgMicChange(List<MsgBeanMic> micMap);

    public void msgMicAccept(MsgBeanMic micAccept);

    public void msgMicFail(MsgBeanMic micFail);

    public void msgMicList(List<UserInfo> mlist);

    public void msgMicRefuse(MsgBeanMic micMic);

    public void msgMicInvite(MsgBeanMic bean);
    
    public void msgSendSuccess(MsgBeanChat chat);
    
    public void msgGuestCome(List<MsgBeanGuestCome> guest);
    
    public void msgUpgrade(List<MsgBeanUpgrade> upgrade);
}
