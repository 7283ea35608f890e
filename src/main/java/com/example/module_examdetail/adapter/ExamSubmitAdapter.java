/*
 * Pages through question views built ahead of time, one per question. Each page is bound by
 * bindQuestion to ExamDetailActivity's SaveQuestionInfo at the same index. bindQuestion is static
 * and is also used by TrainAssessDetailActivity. It fills a view once, sets up check boxes or a
 * text field by question type, and from then on writes each answer straight into the
 * SaveQuestionInfo.
 */
package com.example.module_examdetail.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.module_examdetail.R;
import com.example.module_examdetail.activity.ExamDetailActivity;
import com.example.module_examdetail.bean.AnSwerInfo;
import com.example.module_examdetail.bean.SaveQuestionInfo;

import java.util.List;

/**
 * A pager over the question views built in advance, one per question: each page shows its question
 * and writes the answer into the matching entry of ExamDetailActivity.getQuestionInfos().
 */
public class ExamSubmitAdapter extends PagerAdapter {

    /**
     * Must be an ExamDetailActivity; instantiateItem casts it to one.
     */
    private Activity mContext;
    /**
     * The views are created once and reused; destroyItem only detaches them.
     */
    private List<View> viewItems;
    private List<AnSwerInfo> dataItems;

    public ExamSubmitAdapter(Activity context, List<View> viewItems, List<AnSwerInfo> dataItems) {
        this.mContext = context;
        this.viewItems = viewItems;
        this.dataItems = dataItems;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view, the question and the answer holder are all looked up by the same position, so
        // the lists must line up.
        View view = viewItems.get(position);
        // After the first time this returns at once because of the view's tag, so paging back and
        // forth adds no more options or listeners.
        bindQuestion(view, position, dataItems.get(position),
                ((ExamDetailActivity) mContext).getQuestionInfos().get(position));
        container.addView(view);
        return view;
    }

    /**
     * Shows one question in a viewpager_exam_item view (once) and keeps its answer in saveInfo:
     * choice types ("0" 单选, "1" 多选, "2" 判断) as option letters, the others as text.
     */
    public static void bindQuestion(View view, int position, final AnSwerInfo info, final SaveQuestionInfo saveInfo) {
        // A tag means the view is already filled in, and binding again would add the option boxes
        // and text watcher a second time.
        if (view.getTag() != null) {
            return;
        }
        view.setTag(info);
        // The type is copied to the answer holder on the first bind only.
        saveInfo.setQuestionType(info.questionType);
        String[] typeNames = {"单选题", "多选题", "判断题", "填空题"};
        // Example: "2" gives 2, 判断题, shown as options; "3" gives 填空题 and "4" gives -1, 简答题, both
        // shown as a text field.
        int type = "0123".indexOf(info.questionType);
        ((TextView) view.findViewById(R.id.examQuestionTypeTv)).setText(type >= 0 ? typeNames[type] : "简答题");
        ((TextView) view.findViewById(R.id.examQuestionTitleTv)).setText((position + 1) + "、" + info.questionName);
        final LinearLayout optionLat = view.findViewById(R.id.examOptionLat);
        EditText answerEt = view.findViewById(R.id.examAnswerEt);
        // Only single choice, multiple choice and true/false show options; every other type shows
        // the text field.
        boolean isChoice = type >= 0 && type <= 2;
        optionLat.setVisibility(isChoice ? View.VISIBLE : View.GONE);
        answerEt.setVisibility(isChoice ? View.GONE : View.VISIBLE);
        if (!isChoice) {
            answerEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit replaces the saved answer with the whole trimmed text.
                    saveInfo.setQuestionContent(s.toString().trim());
                }
            });
            // Text questions get no option boxes.
            return;
        }
        for (final AnSwerInfo.AnswerItem item : info.answerItemList) {
            CheckBox optionCb = new CheckBox(view.getContext());
            optionCb.setText(item.itemFlag + ". " + item.itemTitle);
            optionCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = ((CheckBox) v).isChecked();
                    // This option's letter is removed first, so it is never saved twice.
                    String select = saveInfo.getQuestionSelect().replace(item.itemFlag, "");
                    // For single choice and true/false the earlier choice is dropped, and every
                    // other box is unchecked.
                    if (!"1".equals(info.questionType)) {
                        // 单选、判断只保留一个选项
                        select = "";
                        for (int i = 0; i < optionLat.getChildCount(); i++) {
                            if (optionLat.getChildAt(i) != v) {
                                ((CheckBox) optionLat.getChildAt(i)).setChecked(false);
                            }
                        }
                    }
                    // Example for multiple choice: "AC", then B ticked, gives "ACB", and then A
                    // unticked gives "CB". Letters stay in the order they were ticked. Unticking a
                    // single-choice box leaves "".
                    saveInfo.setQuestionSelect(checked ? select + item.itemFlag : select);
                }
            });
            optionLat.addView(optionCb);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in viewItems, and its tag stays on it, for the next time the page is
        // shown.
        container.removeView(viewItems.get(position));
    }

    @Override
    public int getCount() {
        // A null view list counts as no pages.
        return viewItems == null ? 0 : viewItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key.
        return view == object;
    }
}
