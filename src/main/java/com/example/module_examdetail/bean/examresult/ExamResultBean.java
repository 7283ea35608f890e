/*
 * Read-only result of a submitted paper: ExamDetailPresenter builds it from the Data object of the
 * submit reply with JsonUitl.stringToObject and passes it to the view's onSubmitAnswerSuccess.
 */
package com.example.module_examdetail.bean.examresult;

import java.io.Serializable;

/**
 * 交卷结果, as the server scored it.
 */
public class ExamResultBean implements Serializable {
    /**
     * The three scores and the high score are kept as strings, while RightCount and ThemeCount are
     * ints.
     */
    private String Score;
    private String TotalScore;
    private String PassingScore;
    private boolean IsPass;
    private int RightCount;
    private int ThemeCount;
    private String HighScore;

    public String getScore() {
        return Score;
    }

    public String getTotalScore() {
        return TotalScore;
    }

    public String getPassingScore() {
        return PassingScore;
    }

    public boolean isPass() {
        return IsPass;
    }

    public int getRightCount() {
        return RightCount;
    }

    public int getThemeCount() {
        return ThemeCount;
    }

    public String getHighScore() {
        return HighScore;
    }
}
