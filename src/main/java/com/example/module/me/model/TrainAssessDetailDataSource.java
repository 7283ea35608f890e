/*
 * Loads one assessment's questions and submits the answers, both by asynchronous POST to the
 * training API with the ASPXAUTH session header. requestExam parses the reply into ThemeInfo
 * objects with their ItemInfo options, then converts each into an AnSwerInfo with AnswerItem
 * entries for the callback. submitExam signs the exam ID and user ID with HMAC-SHA1 together with
 * the app constants and the current time. It then places a hex token and the sorted answers in a
 * JSON body. In both methods a reply whose Type is not 1 goes to a failure callback with that Type
 * and Message.
 */
package com.example.module.me.model;

import android.util.Log;

import com.example.module.common.Constants;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.utils.EncryptionUtils;
import com.example.module.me.bean.AnSwerInfo;
import com.example.module.me.bean.AnswerItem;
import com.example.module.me.bean.ItemInfo;
import com.example.module.me.bean.SaveQuestionInfo;
import com.example.module.me.bean.ThemeInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 培训考核详情
 */

public class TrainAssessDetailDataSource implements TrainAssessDataSource {
    @Override
    public void requestExam(String examID, final ExamCallback callback) {
        String url = "https://www.training.example/api/mobile/GetQuestionNaireQuestions?";

        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");

        Map<String, String> stringMap = new HashMap<>();
        // The exam to load is sent as the Id form field.
        stringMap.put("Id", examID);

        OkHttpUtil.Builder().build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(url)
                                .addHeads(map)
                                .addParams(stringMap)
                                .build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        callback.onGetExamError(info.getRetDetail());
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        Log.e("info",info.getRetDetail());
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        // getInt and getString throw JSONException when Type or Message is absent,
                        // unlike the optInt used by the course list source.
                        int type = jsonObject.getInt("Type");
                        String message = jsonObject.getString("Message");
                        if(type != 1) {
                            callback.onGetExamFailure(type, message);
                        }else {
                            JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                            List<ThemeInfo> themeInfoList = new ArrayList<>();
                            List<AnSwerInfo> dataItems = new ArrayList<>();
                            // First pass: each theme object in List becomes a ThemeInfo holding
                            // its options from the ItemInfo array, in reply order.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objectchild = jsonArray.getJSONObject(i);
                                // ThemeId, ThemeTitle, ThemeType and each option's fields are
                                // required and throw when missing, while optDouble gives NaN for a
                                // missing ThemeScore.
                                ThemeInfo themeInfo = new ThemeInfo(objectchild.getInt("ThemeId"),
                                        objectchild.getString("ThemeTitle"),
                                        objectchild.getString("ThemeType"),
                                        objectchild.optDouble("ThemeScore"));
                                JSONArray jsonArraychild = objectchild.getJSONArray("ItemInfo");
                                List<ItemInfo> itemInfoList = new ArrayList<>();
                                for (int j = 0; j < jsonArraychild.length(); j++) {
                                    JSONObject objectchildtwo = jsonArraychild.getJSONObject(j);
                                    ItemInfo itemInfo = new ItemInfo(objectchildtwo.getString("ThemeItemFlag"),
                                            objectchildtwo.getString("ThemeItemTitle"));
                                    itemInfoList.add(itemInfo);
                                }
                                themeInfo.setItemInfoList(itemInfoList);
                                themeInfoList.add(themeInfo);
                            }
                            // Second pass: each ThemeInfo becomes an AnSwerInfo whose question ID
                            // is the numeric ThemeId as a string, so 7 becomes "7". The score is
                            // not copied over, and option order is kept.
                            if (themeInfoList != null && themeInfoList.size() > 0) {
                                for (ThemeInfo themeInfo : themeInfoList) {
                                    AnSwerInfo anSwerInfo = new AnSwerInfo();
                                    anSwerInfo.setQuestionId(String.valueOf(themeInfo.getThemeId()));
                                    anSwerInfo.setQuestionName(themeInfo.getThemeTitle());
                                    anSwerInfo.setQuestionType(themeInfo.getThemeType());
                                    List<AnswerItem> answerItemList = new ArrayList<>();
                                    for (ItemInfo themeInfoItem : themeInfo.getItemInfoList()) {
                                        AnswerItem answerItem = new AnswerItem();
                                        answerItem.setThemeItemFlag(themeInfoItem.getThemeItemFlag());
                                        answerItem.setThemeItemTitle(themeInfoItem.getThemeItemTitle());
                                        answerItemList.add(answerItem);
                                    }
                                    anSwerInfo.setAnswerItemList(answerItemList);
                                    dataItems.add(anSwerInfo);
                                }
                            }
                            // An empty List yields an empty dataItems, which is still reported as
                            // success.
                            callback.onGetExamSuccess(dataItems);
                        }
                    }
                });

    }

    /**
     * JSONException can come only from building the request body; network and server outcomes
     * arrive later through the callback.
     */
    @Override
    public void submitExam(List<SaveQuestionInfo> saveQuestionInfoList, String ExamID, final SubmitExamCallback callback) throws JSONException {
        // The fields are joined with "&" in a fixed order before HMAC-SHA1; that order is part of
        // the signed text, so reordering changes the signature. The time is read once, so the
        // token carries the same time that was signed.
        String dateTime = EncryptionUtils.getSystemDateTime();
        String sign = EncryptionUtils.encodeHmacSHA1(Constants.SignInfo.privateKey + "&" +
                Constants.SignInfo.appid + "&" +
                dateTime + "&" +
                Constants.SignInfo.version + "&" +
                ExamID + "&" +
                User.getInstance().getUserId());

        // The token repeats the signed fields but puts the signature where the private key stood,
        // then hex-encodes the whole string, so the key itself is not sent.
        String token = EncryptionUtils.str2HexStr(sign + "&" +
                Constants.SignInfo.appid + "&" +
                dateTime + "&" +
                Constants.SignInfo.version + "&" +
                ExamID + "&" +
                User.getInstance().getUserId());


        String url = "https://www.training.example/api/mobile/InsertQuestionNaireResults?";
        Map<String, String> map = new HashMap<>();
        // The session sign still goes in the ASPXAUTH header; the HMAC signature travels only
        // inside jytoken.
        map.put("ASPXAUTH", User.getInstance().getSign() + "");

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ExamId", ExamID);
        jsonObject.put("jytoken", token);
        JSONArray jsonArray = new JSONArray();
        // Answers keep list order, because index i fixes each object's position in the Data array.
        for (int i = 0; i < saveQuestionInfoList.size(); i++) {
            JSONObject questionObject = new JSONObject();
            SaveQuestionInfo saveQuestionInfo = saveQuestionInfoList.get(i);
            questionObject.put("QuestionId", saveQuestionInfo.getQuestionId());
            questionObject.put("Content", saveQuestionInfo.getQuestionContent());

            // The selected characters are sorted so that the same choices give the same string
            // whatever order they were picked in; for example, "CA" becomes "AC".
            // getQuestionSelect must not return null here.
            char[] ans = saveQuestionInfo.getQuestionSelect().toCharArray();
            Arrays.sort(ans);
            questionObject.put("Answer", new String(ans));

            jsonArray.put(i, questionObject);
        }
        jsonObject.put("Data", jsonArray);
        OkHttpUtil.Builder().build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(url)
                                .addHeads(map)
                                .addParamJson(jsonObject.toString())
                                .build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // A transport failure passes the raw response detail, while a reply the
                        // server rejects goes to onSubmitFailure with its Type and Message.
                        callback.onSubmitError(info.getRetDetail());
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        Log.e("info",info.getRetDetail());
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        int type = jsonObject.getInt("Type");
                        String message = jsonObject.getString("Message");
                        if(type!=1) {
                            callback.onSubmitFailure(type,message);
                        }else {
                            callback.onSubmitExamSuccess();
                        }
                    }
                });

    }


}
