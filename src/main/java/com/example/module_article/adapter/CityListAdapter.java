/*
 * Shows training-class types as a list of image tiles and routes a tap either to the
 * training-class screen or, when no user is logged in, to the login screen. The adapter builds one
 * holder kind for every view type. Each holder loads the type's image with Glide, falling back to
 * a bundled bitmap. It also binds a click listener that reads login state from the User singleton
 * when the tile is tapped, not when it is bound.
 */
package com.example.module_article.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.example.module.common.bean.TrainClassType;
import com.example.module.common.bean.User;
import com.example.module.common.easyrecycleview.adapter.BaseViewHolder;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module_article.R;

import java.util.List;

public class CityListAdapter extends RecyclerArrayAdapter<TrainClassType> {
    /**
     * Kept so the holders can pass it to Glide; the inner class reaches it through the outer
     * adapter instance.
     */
    Context mContext;
    public CityListAdapter(Context context) {
        super(context);
        mContext = context;
    }
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same image-tile layout.
        return new CourseListHolderTable(parent);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    private class CourseListHolderTable extends BaseViewHolder<TrainClassType> {

        /**
         * Java runs this initialiser only after the BaseViewHolder constructor called at 55 has
         * returned, so it sees whatever that constructor set up for item_city_pxtype.
         */
        private ImageView pxTypeIv = $(R.id.pxTypeIv);

        public CourseListHolderTable(ViewGroup parent) {
            super(parent, R.layout.item_city_pxtype);
        }

        @Override
        public void setData(final TrainClassType trainClassType) {
            super.setData(trainClassType);
            // The same mipmap is both the placeholder while loading and the image on error, so a
            // missing or failing URL still leaves the default tile.
            Glide.with(mContext).load(trainClassType.getImg()).error(R.mipmap.pxone_bg).placeholder(R.mipmap.pxone_bg).into(pxTypeIv);

            // Rebinding a recycled holder replaces the previous listener, so a tap always acts on
            // the item currently bound to it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(User.getInstance().isLogin()) {

                        Log.e("sx", "ShotName==传" + trainClassType.getShotName() + "typeId==" + trainClassType.getTypeId());
                        // entries with a short name open type 3 filtered by that short name
                        if (!TextUtils.isEmpty(trainClassType.getShotName())) {
                            ARouter.getInstance().build("/trainclass/PxActivity")
                                    .withString("TYPE_ID", "3")
                                    .withString("ShotName", trainClassType.getShotName() + "")
                                    .navigation();
                        } else {
                            // Without a short name, the item's own type id goes out as TYPE_ID and
                            // ShotName is sent empty; for example, typeId 5 gives TYPE_ID "5" and
                            // ShotName "".
                            ARouter.getInstance().build("/trainclass/PxActivity")
                                    .withString("TYPE_ID", trainClassType.getTypeId() + "")
                                    .withString("ShotName", "")
                                    .navigation();
                        }
                    }else{
                        ARouter.getInstance().build("/main/LoginActivity")
                                .navigation();
                    }
                }
            });
        }
    }
}
