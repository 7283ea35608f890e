/*
 * An industry choice of the registration form; toString returns its text, so list widgets that
 * print items through toString show that text.
 */
package com.example.module.main.bean;

/*
 * 注册页面行业类别
 */
public class ProfessionType {
    private String text;
    private String href;

    public String getText() {
        return text;
    }

    public String getHref() {
        return href;
    }

    @Override
    public String toString() {
        return text;
    }
}
