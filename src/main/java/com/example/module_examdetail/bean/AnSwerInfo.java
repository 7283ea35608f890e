package com.example.module_examdetail.bean;

import java.util.List;

/**
 * 一道试题: id, title, type ("0" 单选, "1" 多选, "2" 判断, other types are answered with text), score
 * and its options.
 */
public class AnSwerInfo {
    public String questionId;
    public String questionName;
    public String questionType;
    public double questionScore;
    public List<AnswerItem> answerItemList;

    /**
     * 一个选项: its letter and its text.
     */
    public static class AnswerItem {
        public String itemFlag;
        public String itemTitle;

        public AnswerItem(String itemFlag, String itemTitle) {
            this.itemFlag = itemFlag;
            this.itemTitle = itemTitle;
        }
    }
}
