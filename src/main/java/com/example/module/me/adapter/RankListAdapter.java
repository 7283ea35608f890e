/*
 * Binds ranked entries into rows that show a place marker, a name and a score. The first three
 * rows show the place image, and later rows show a two-digit place number. The place comes from
 * the row's position in the adapter's data, not from the record, so the list must already be in
 * rank order.
 */
package com.example.module.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.module.common.easyrecycleview.adapter.BaseViewHolder;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.me.R;
import com.example.module.me.bean.RankListBean;

import java.util.List;

public class RankListAdapter extends RecyclerArrayAdapter<RankListBean> {

	Context mContext;

	public RankListAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
		// One holder type serves every row, whatever the viewType.
		return new InterviewListHolder(parent);
	}

	// pads single-digit places with a leading zero
	String getLeftNumber(int number) {
		// For example, 7 becomes "07" and 12 stays "12", which keeps one- and two-digit places the
		// same width.
		if (number < 10) return "0" + number;
		return "" + number;
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
		super.onBindViewHolder(holder, position, payloads);
	}

	private class InterviewListHolder extends BaseViewHolder<RankListBean> {

		ImageView rankItemPlaceIv;
		TextView rankItemPlaceTv, rankItemNameTv, rankItemScoreTv;

		public InterviewListHolder(ViewGroup parent) {
			super(parent, R.layout.item_rank_list);
			rankItemPlaceIv = $(R.id.rankItemPlaceIv);
			rankItemPlaceTv = $(R.id.rankItemPlaceTv);
			rankItemNameTv = $(R.id.rankItemNameTv);
			rankItemScoreTv = $(R.id.rankItemScoreTv);
		}


		@Override
		public void setData(RankListBean data) {
			super.setData(data);
			// Positions 0, 1 and 2 take the same branch. Both visibilities are set on every bind
			// so a recycled row does not keep the other state.
			switch (getDataPosition()) {
				case 0:
					rankItemPlaceIv.setVisibility(View.VISIBLE);
					rankItemPlaceTv.setVisibility(View.GONE);
					break;
				case 1:
					rankItemPlaceIv.setVisibility(View.VISIBLE);
					rankItemPlaceTv.setVisibility(View.GONE);
					break;
				case 2:
					rankItemPlaceIv.setVisibility(View.VISIBLE);
					rankItemPlaceTv.setVisibility(View.GONE);
					break;
				default:
					rankItemPlaceIv.setVisibility(View.GONE);
					rankItemPlaceTv.setVisibility(View.VISIBLE);
					// Positions count from zero, so position 3 shows "04", which is the fourth
					// place.
					rankItemPlaceTv.setText(getLeftNumber(getDataPosition() + 1));
					break;
			}
			rankItemNameTv.setText(data.getName());
			// Appending the empty string turns the value into its text form, whatever its type.
			rankItemScoreTv.setText(data.getValue() + "");
		}
	}

}
