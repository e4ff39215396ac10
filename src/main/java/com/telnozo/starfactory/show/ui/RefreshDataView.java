/*
 * Fetches a total sales value for one id and passes it to a listener; the constructor makes the
 * first request, and refresh repeats it on demand.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.os.Handler;

import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.show.logic.ShowDataUtilsVolley;
import com.telnozo.starfactory.show.model.TotalSellsModel;

public class RefreshDataView {
	private static final long REFRESH_TIME = 60 * 1000;
	private Context context;
	private String id;
	private String utc;
	private Handler handler = new Handler();
	private OnRefreshDataListener onRefreshDataListener;

	/**
	 * Both numbers are kept as decimal strings. The request starts right away, so the listener
	 * must be ready when this object is constructed.
	 */
	public RefreshDataView(Context context, long id, long utc, OnRefreshDataListener onRefreshDataListener) {
		this.context = context;
		this.id = String.valueOf(id);
		this.utc = String.valueOf(utc);
		this.onRefreshDataListener = onRefreshDataListener;
		refresh();
	}

	public void resume() {
	}

	public void pause() {
	}
	
	public void refresh(){
		loadTotalSell(id);
	}
	
	private void loadTotalSell(String anchorid){
		
		ShowDataUtilsVolley.getShowCoinTotal(anchorid, context, new VolleyRequest.IVolleyResListener(){

			@Override
			public void onSuccess(Object o) {
				TotalSellsModel result = (TotalSellsModel) o;
				// Only a response with code 200 and non-null data reaches the listener; errors are
				// ignored.
				if (result != null && result.code == 200 && result.data != null) {
					if(onRefreshDataListener != null){
						onRefreshDataListener.setTotalSells(result.data);
					}
				}
			}

			@Override
			public void onError() {}
			
		});
		
	}

	public interface OnRefreshDataListener {
		public void setTotalSells(String total);
	}

}
