/*
 * Fetches the hot search terms. Besides success with a list and a plain error, the callback has
 * reLogin as a third outcome.
 */
package com.example.module_article.data;

import com.example.module_article.bean.HotSearchHistory;

import java.util.List;

public interface HotSearchHistorySource {
    interface HotSearchHistoryCallback {
        /**
         * A separate outcome from an error, which gets no details.
         */
        void reLogin();

        void onGetHotSearchHistorySuccess(List<HotSearchHistory> list);

        void onGetHotSearchHistoryError();
    }

    void getHotSearchHistory(HotSearchHistoryCallback callback);
}
