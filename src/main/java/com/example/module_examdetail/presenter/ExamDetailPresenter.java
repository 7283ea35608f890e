/*
 * Talks to the exam server for the exam screen. requestExamDetail posts the exam id, turns each
 * question of Data.List into an AnSwerInfo with its options and hands the list and the paper's
 * ticket to the view. submitAnswer posts one JSON body holding the exam id, that ticket and one
 * entry per answered question, then maps the scored Data into an ExamResultBean. Both requests
 * send the same auth header and report a Type other than 1 as fail and a transport failure as
 * error.
 */
package com.example.module_examdetail.presenter;

import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module_examdetail.bean.AnSwerInfo;
import com.example.module_examdetail.bean.SaveQuestionInfo;
import com.example.module_examdetail.bean.examresult.ExamResultBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考试: the paper comes with a ticket that the submission hands back; the server scores the answers.
 */
public class ExamDetailPresenter implements ExamDetailContract.Presenter {
    /**
     * Both endpoints end with "?" so the HTTP helper can append parameters.
     */
    private static final String GET_EXAM_PAPER = "https://www.learning-portal.example/api/mobile/GetExamPaper?";
    private static final String SUBMIT_EXAM = "https://www.learning-portal.example/api/mobile/SubmitExam?";

    private ExamDetailContract.View mView;

    /**
     * Registers itself with the view, so the view can call this presenter as soon as the
     * constructor returns.
     */
    public ExamDetailPresenter(ExamDetailContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    /**
     * Built fresh on each request, so the sign current at call time from User is sent as the
     * ASPXAUTH header on both calls.
     */
    private Map<String, String> heads() {
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        return map;
    }

    @Override
    public void requestExamDetail(String examId) {
        Map<String, String> params = new HashMap<>();
        params.put("Id", examId);
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(GET_EXAM_PAPER).addHeads(heads())
                .addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                // optInt yields 0 when Type is missing, so such a reply counts as a failure.
                int type = jsonObject.optInt("Type");
                if (type != 1) {
                    mView.onGetExamFail(type, jsonObject.optString("Message"));
                    return;
                }
                // getJSONObject, getJSONArray and getString throw JSONException when a key is
                // missing, which ends onSuccess before any view callback in this method runs.
                JSONObject data = jsonObject.getJSONObject("Data");
                JSONArray array = data.getJSONArray("List");
                List<AnSwerInfo> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject theme = array.getJSONObject(i);
                    AnSwerInfo anSwerInfo = new AnSwerInfo();
                    anSwerInfo.questionId = theme.getString("ThemeId");
                    anSwerInfo.questionName = theme.getString("ThemeTitle");
                    anSwerInfo.questionType = theme.getString("ThemeType");
                    // optDouble gives NaN when ThemeScore is absent or not a number.
                    anSwerInfo.questionScore = theme.optDouble("ThemeScore");
                    anSwerInfo.answerItemList = new ArrayList<>();
                    JSONArray items = theme.getJSONArray("ItemInfo");
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject item = items.getJSONObject(j);
                        anSwerInfo.answerItemList.add(new AnSwerInfo.AnswerItem(item.getString("ThemeItemFlag"),
                                item.getString("ThemeItemTitle")));
                    }
                    list.add(anSwerInfo);
                }
                // The ticket comes from Data, next to the question list, and must go back in the
                // submit body.
                mView.onGetExamSuccess(list, data.getString("Ticket"));
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                mView.onGetExamError(info.getRetDetail());
            }
        });
    }

    @Override
    public void submitAnswer(List<SaveQuestionInfo> list, String examId, String ticket) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("ExamId", examId);
        body.put("Ticket", ticket);
        JSONArray array = new JSONArray();
        // An empty list still submits, with an empty Data array.
        for (SaveQuestionInfo info : list) {
            // 选项字母排序后提交, e.g. "CA" is sent as "AC"
            char[] select = info.getQuestionSelect().toCharArray();
            Arrays.sort(select);
            // Content and Answer are both sent for every question; SaveQuestionInfo defaults each
            // to "", so for example a choice question sends Content "" and a written one sends
            // Answer "".
            array.put(new JSONObject().put("QuestionId", info.getQuestionId())
                    .put("Content", info.getQuestionContent()).put("Answer", new String(select)));
        }
        body.put("Data", array);
        // addParamJson sends the body as a JSON string, unlike the form parameters of
        // requestExamDetail.
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(SUBMIT_EXAM).addHeads(heads())
                .addParamJson(body.toString()).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                int type = jsonObject.optInt("Type");
                if (type != 1) {
                    mView.onSubmitAnswerFail(type, jsonObject.optString("Message"));
                    return;
                }
                // Only the Data object is mapped; Type and Message are not kept in the result.
                mView.onSubmitAnswerSuccess(JsonUitl.stringToObject(jsonObject.getJSONObject("Data").toString(),
                        ExamResultBean.class));
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                mView.onSubmitAnswerError(info.getRetDetail());
            }
        });
    }

    /**
     * Nothing runs at start; each request is made only when the view asks.
     */
    @Override
    public void start() {
    }
}
