package com.example.module_article.bean;

/**
 * 资讯: the same article as the training part's bean, whose fields it takes.
 */
public class ArticleInfo extends com.example.module.trainclass.bean.ArticleInfo {
}
