package com.example.module.common.utils;

/**
 * 格式校验
 */
public class Validator {
    /** 15 位或 18 位身份证号（出生日期合法，18 位末位可为 X） */
    public static boolean isIDCard(String idCard) {
        // matches needs the whole string to fit. The 15-digit form has a nonzero first digit and 7
        // more digits, then month, day and 3 digits; the 18-digit form puts a year from 1800 to
        // 2099 after 6 digits and ends in a digit or X. Day 01 to 31 is allowed for any month.
        return idCard != null
                && (idCard.matches("[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}")
                || idCard.matches("[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]"));
    }
}
