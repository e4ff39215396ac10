/*
 * Callbacks through which show-detail code asks its host to show the bottom frame, show or hide
 * the rank list, or send a message string to the server. The host can also be asked to open buy,
 * sale, artist-rank or contribution-rank screens, each for a show entry paired with a capital or
 * fixtures entry.
 */
package com.telnozo.starfactory.listener;

import com.telnozo.starfactory.show.model.FixturesEntry;
import com.telnozo.starfactory.show.model.ShowCapityEntry;
import com.telnozo.starfactory.show.model.ShowDetailModel;

public interface IShowDetailCallBack {

	public void showBottomFrame();

	public void showRankList();

	public void hideRankList();

	public void sendMessageToServer(String message);

	public void pushBuyCapitalFragment(ShowDetailModel.Entry showDetailModelEntry, ShowCapityEntry.Entry showCapityEntry);

	public void pushSaleCapitalFragment(ShowDetailModel.Entry showDetailModelEntry, ShowCapityEntry.Entry showCapityEntry);

	public void pushArtistRankList(ShowDetailModel.Entry showDetailModelEntry, FixturesEntry fixturesEntry);

	public void pushUserContributionRankList(ShowDetailModel.Entry showDetailModelEntry, FixturesEntry fixturesEntry);
}
