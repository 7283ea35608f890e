/*
 * Pages through views that are built beforehand, one per DataItem. Position indexes viewItems and
 * dataItems alike, so dataItems needs at least as many entries as viewItems, which sets the count.
 * instantiateItem fills each page's texts. A type 1 item then shows its progress text in the
 * fill-in-the-blanks view after a short delay. Any other type splits that text on '#' into rows of
 * a list.
 */
package com.example.module.trainclass.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.module.trainclass.R;
import com.example.module.trainclass.bean.DataItem;
import com.example.module.trainclass.widght.FillInTheBlanksView;

import java.util.Arrays;
import java.util.List;

public class DataSubmitAdapter extends PagerAdapter {

    List<View> viewItems;
    List<DataItem> dataItems;
    Activity  mContext;


    /**
     * Created on the thread that builds the adapter, and used to delay the fill-in view's text.
     */
    Handler handler=new Handler();
    /**
     * Overwritten by each instantiateItem, so it only holds the page bound last.
     */
    View convertView;
    public DataSubmitAdapter(Activity context, List<View> viewItems, List<DataItem> dataItems) {
        this.mContext = context;
        this.viewItems = viewItems;
        this.dataItems = dataItems;
    }



    public  List<View>  getViewItems(){

        return  viewItems;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {


        final    ViewHolder  holder=new ViewHolder();

        convertView= viewItems.get(position);

        holder.activeProjectTv= convertView.findViewById(R.id.activeProjectTv);
        holder.activeContentTv=convertView.findViewById(R.id.activeContentTv);
        holder.activeNameTv=convertView.findViewById(R.id.activeNameTv);
        holder.fillInTheBlanksView=convertView.findViewById(R.id.ll_data_fillView);
        holder.activeProjectLat=convertView.findViewById(R.id.activeProjectLat);
        holder.ll_data_listView=convertView.findViewById(R.id.ll_data_listView);
        // An empty project hides the title and its row. setText below still runs on the hidden
        // view.
        if(TextUtils.isEmpty(dataItems.get(position).getActiveProject())){
            holder.activeProjectTv.setVisibility(View.GONE);
            holder.activeProjectLat.setVisibility(View.GONE);
        }
        holder.activeProjectTv.setText(dataItems.get(position).getActiveProject());

        holder.activeContentTv.setText(dataItems.get(position).getActiveContent());

              DataItem dataItem= dataItems.get(position);//dataItems--对于展示的数据如：文本或者答案......
                holder.activeNameTv.setText(dataItem.getActiveName());
                if(dataItem.getType()==1){//表示1就是填空了 其他类型走下面
                    holder.ll_data_listView.setVisibility(View.GONE);
                    holder.fillInTheBlanksView.setVisibility(View.VISIBLE);
                    // Runs 10 ms later with text size 15 and the gray text colour. It reads
                    // dataItems at run time, not at bind time.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            holder.fillInTheBlanksView.setText( dataItems.get(position).getProgressSituation(),15, mContext.getResources().getColor(R.color.common_text_gray));

                        }
                    },10);
                }else{
                    holder.ll_data_listView.setVisibility(View.VISIBLE);
                    holder.fillInTheBlanksView.setVisibility(View.GONE);
                    // String.split drops trailing empty strings. "A#B#C" gives three rows, while
                    // "A#B#" gives two.
                    String array[]= dataItem.getProgressSituation().split("#");
                    List<String> stringList= Arrays.asList(array);
                    Log.e("stringList",stringList.size()+" ");
                    DataJudgeAdapter  dataJudgeAdapter=new DataJudgeAdapter(mContext);
                    dataJudgeAdapter.addALL(stringList);
                    holder.ll_data_listView.setAdapter(dataJudgeAdapter);
                }

        // The page view itself is the key object, which isViewFromObject compares by identity.
        container.addView(viewItems.get(position));
        return viewItems.get(position);
    }
    public class ViewHolder{
        TextView  activeProjectTv;//活动主题
        TextView  activeContentTv;//活动目标
        TextView  activeNameTv;//活动名称
        FillInTheBlanksView  fillInTheBlanksView;
        LinearLayout activeProjectLat;
        ListView   ll_data_listView;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewItems.get(position));
    }

    @Override
    public int getCount() {
        return viewItems == null ? 0 : viewItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
