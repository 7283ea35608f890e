package com.example.module_article.adapter;

import android.content.Context;

import com.example.module.trainclass.adapter.SecurityListAdapter;

/**
 * 资讯列表: the training part's article list, whose rows open the article page.
 */
public class ArticleListAdapter extends SecurityListAdapter {

    public ArticleListAdapter(Context context, String categoryCode) {
        super(context, categoryCode);
    }
}
