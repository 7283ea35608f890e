/*
 * Feeds a list or grid with one image per training class type, loaded through Glide. Rows are
 * recycled through a holder kept in the view's tag. One fixed title gets a bundled image instead
 * of its remote one. setDatas swaps the list and refreshes every cell.
 */
package com.example.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.module.common.bean.TrainClassType;
import com.example.module.home.R;

import java.util.List;

public class PxTypeAdapter extends BaseAdapter {

    private List<TrainClassType> trainClassTypeList;
    private LayoutInflater inflater;
    private Context context;

    public PxTypeAdapter(List<TrainClassType> trainClassTypeList, Context context) {
        this.trainClassTypeList = trainClassTypeList;
        this.context = context;
        inflater = LayoutInflater.from(context);//根据上下文得到LayoutInflater实例
    }

    public void setDatas(List<TrainClassType> datas) {
        this.trainClassTypeList = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null here, whether it comes from the constructor or from setDatas.
        return trainClassTypeList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    class ViewHoloer {//定义ViewHoloer 封装控件
        ImageView pxTypeIv;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHoloer holer;
        // A null view means nothing is recycled, so the layout is inflated once and its ImageView
        // is cached in the tag.
        if ( view == null) {//说明view没有进入缓存
            holer = new ViewHoloer();//创建ViewHoloer对象

            view = inflater.inflate(R.layout.item_pxtype, null);//将xml文件转换成View对象
            holer.pxTypeIv = (ImageView) view.findViewById(R.id.pxTypeIv);//绑定ID

            view.setTag(holer);
        } else {
            holer = (ViewHoloer) view.getTag();//将View中的组件取出来
        }
        // When the title matches this one fixed title, a local drawable is shown; every other type
        // loads its own image. Glide replaces any earlier request on a reused ImageView, so a
        // recycled cell does not keep a stale image.
        if("安全考试考前辅导".equals(trainClassTypeList.get(position).getTitleNav())){
            Glide.with(context)
                    .load(R.mipmap.list_index)
                    .into(holer.pxTypeIv);
        }else {
            Glide.with(context)
                    .load(trainClassTypeList.get(position).getImg())
                    .into(holer.pxTypeIv);
        }
        return view;
    }
}
